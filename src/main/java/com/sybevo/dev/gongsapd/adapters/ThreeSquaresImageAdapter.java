/*
 * Lays out a shared image list three per row, starting at the third image: row p shows list
 * entries 3p+2 to 3p+4, so entries 0 and 1 are never drawn here. Delete taps remove the matching
 * entry from that same list and re-render everything, which can also change the row count.
 */
package com.sybevo.dev.gongsapd.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.ArrayList;

public class ThreeSquaresImageAdapter extends RecyclerView.Adapter<ThreeSquaresImageAdapter.ViewHolder>{
    private final String TAG = "three_squares_adap";

    ArrayList<ImgFile> imageList;
    Fragment fragment;

    /**
     * The list is kept by reference, so deletions made here shrink the caller's list too.
     */
    public ThreeSquaresImageAdapter(Fragment fragment, ArrayList<ImgFile> imageList, String tag) {
        Common.log(TAG, "생성자 : images 갯수 : " + imageList.size());
        this.imageList = imageList;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_image_square3, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){

        int i;
        int index;

        i = position + 1;
        index = i * 3 - 1;
        Common.log(TAG, "HEY i : " + position + ", index : " + index);

        // Hides all three cells first so a recycled row does not keep showing cells past the end
        // of the list.
        holder.reset();

        for(int j = 2; j >= 0; j--) {
            if(imageList.size() > (index + j)) {
                holder.rlImg[j].setVisibility(View.VISIBLE);
                Glide.with(fragment).load(imageList.get(index+j).getBitmap()).into(holder.ivImg[j]);
            }
        }
    }

    @Override
    public int getItemCount() {
        int count;
        int size = imageList.size();

        if(imageList.size() < 3) {
            count = 0;
        } else {
            // Rows are the ceiling of (size-2)/3. E.g. size 7: 5 % 3 = 2, so 5/3 + 1 = 2 rows
            // (entries 2-4 and 5-6); size 3 gives 1 row showing only entry 2; below 3 gives 0.
            count = (size-2) % 3  == 0 ? (size-2) / 3 : ((size-2) / 3) + 1;
        }

        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout[] rlImg = new RelativeLayout[3];
        ImageView[] ivImg = new ImageView[3];
        ImageView[] ivDelete = new ImageView[3];

        public ViewHolder(View itemView) {
            super(itemView);

            for(int i = 0; i <3; i++) {
                // Relies on the three ids of each kind being consecutive integers in R; a missing
                // delete icon is allowed.
                rlImg[i] = itemView.findViewById(R.id.rl_img0 + i);
                ivImg[i] = itemView.findViewById(R.id.iv_img0 + i);
                ivDelete[i] = itemView.findViewById(R.id.iv_delete0 + i);

                if(ivDelete[i] != null) ivDelete[i].setOnClickListener(new DeleteClickListener(i));
            }
        }

        public void reset() {
            for(int i = 0; i < 3; i++) {
                rlImg[i].setVisibility(View.INVISIBLE);
            }
        }

        class DeleteClickListener implements View.OnClickListener {
            int i;

            public DeleteClickListener(int i) {
                this.i = i;
            }

            @Override
            public void onClick(View v) {
                //사진 지우기 일단은 로컬에서 지우기
                int selectedIndex = (getLayoutPosition()+1)*3 + i - 1;
                // Uses the same 3p+2+i mapping as binding; when that equals the list size, e.g.
                // size 5 at row 1 cell 0, the entry just before it (4) is removed.
                if(selectedIndex == imageList.size()) {
                    imageList.remove(selectedIndex-1);
                } else {
                    imageList.remove(selectedIndex);
                }

                // A full refresh is needed because removal shifts every later image back one slot
                // and may drop a row.
                notifyDataSetChanged();
            }

            private void requestRemoveImage() {

            }
        }

    }

}
