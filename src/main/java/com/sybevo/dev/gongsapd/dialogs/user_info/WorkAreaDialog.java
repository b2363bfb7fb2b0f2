/*
 * Lets the user pick up to three work areas from two lists: a master list of regions loaded from
 * the server, and the sub-areas of the highlighted region. A panel shows the current picks.
 * setData starts the master request, whose success highlights the first region through
 * setMasterAreaIndex. That call requests the region's sub-areas, and the first sub-area response
 * builds the sub-area and panel adapters. selectedAreaList is the shared state: setListData seeds
 * it before the view is created, taps in either list edit it, and Done hands it to the OnResult
 * listener when it holds at least one pick. llEmpty is shown or hidden as that list empties or
 * fills.
 */
package com.sybevo.dev.gongsapd.dialogs.user_info;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.common.MasterAreaAdapter;
import com.sybevo.dev.gongsapd.adapters.common.SelectedAreaAdapter;
import com.sybevo.dev.gongsapd.adapters.common.SubAreaAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseDialogFragment;
import com.sybevo.dev.gongsapd.result.common.MasterAreaResult;
import com.sybevo.dev.gongsapd.result.common.SubAreaResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkAreaDialog extends BaseDialogFragment {
    private final String TAG = "work_area_dial";
    ImageView ivCancel;
    TextView tvDone;
    LinearLayout llEmpty;
    RecyclerView rvMasterArea;
    List<MasterAreaResult.MasterAreaItem> masterAreaList = new ArrayList<>();
    MasterAreaAdapter masterAreaAdapter;
    /**
     * Position of the highlighted region in masterAreaList. It stays -1 until the first master
     * response, so setMasterAreaIndex(0) then has nothing to deselect.
     */
    int masterAreaIndex = -1;
    RecyclerView rvSubArea;
    List<SubAreaResult.SubAreaItem> subAreaList = new ArrayList<>();
    SubAreaAdapter subAreaAdapter;
    RecyclerView rvSelectedArea;
    SelectedAreaAdapter selectedAreaAdapter;
    /**
     * Picks shown in the panel. Sub-area taps stop adding at three, but setListData can seed more.
     * This same list object, not a copy, is what OnResult receives.
     */
    List<SubAreaResult.SubAreaItem> selectedAreaList = new ArrayList<>();

    /**
     * Done calls this without a null check, so setResultListener must be called before the user
     * can tap Done.
     */
    OnResult onResult;

    public void setResultListener(OnResult onResult) {
        this.onResult = onResult;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_select_work_area, container, false);

        setViews(rootView);
        setListeners();
        setData();

        return rootView;
    }

    /**
     * Replaces the picks with the given items and should run before onCreateView. That way setData
     * sets llEmpty from them, and each sub-area response marks the matching rows by code_idx.
     */
    public void setListData(List<SubAreaResult.SubAreaItem> dataList) {
        selectedAreaList.clear();
        selectedAreaList.addAll(dataList);
    }

    @Override
    protected void setViews(View rootView) {
        ivCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
        tvDone = (TextView) rootView.findViewById(R.id.tv_done);
        llEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        rvMasterArea = (RecyclerView) rootView.findViewById(R.id.rv_master_area);
        rvSubArea = (RecyclerView) rootView.findViewById(R.id.rv_sub_area);
        rvSelectedArea = (RecyclerView) rootView.findViewById(R.id.rv_selected_area);

        super.setViews(rootView);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling OnResult.
                getDialog().dismiss();
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done needs at least one pick. Otherwise a one-button dialog asks for an area and
                // this dialog stays open.
                if (selectedAreaList != null && selectedAreaList.size() > 0) {
                    onResult.finish(selectedAreaList);
                    getDialog().dismiss();
                } else {
                    new CustomDialog(getContext())
                            .setMessage("활동지역을 입력해주세요")
                            .setOneButton("확인", null)
                            .create()
                            .show();
                }
            }
        });
    }

    /**
     * The master request is asynchronous, so the llEmpty toggle below runs before any response
     * arrives.
     */
    @Override
    public void setData() {
        super.setData();

        //활성화 영역 마스터 불러오기
        requestMasterActiveArea();

        // Reflects only the preselected list at creation time. Later changes update it in the
        // click handlers.
        if (selectedAreaList.size() > 0)
            llEmpty.setVisibility(View.GONE);
        else
            llEmpty.setVisibility(View.VISIBLE);

    }

    /**
     * 활성화 영역 카테고리 마스터 불러오기
     */
    private void requestMasterActiveArea() {
        // Without a network nothing is requested and no message is shown, so both lists stay
        // empty.
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            return;
        }
        try {
            Common.log(TAG, " \nrequestMasterArea 보내는 값 : " + "없음");

            // The try covers only building and enqueuing the call. The callbacks run later, and
            // exceptions thrown inside them are not caught here.
            NetworkManager.getInstance().createApi()
                    .requestMasterArea()
                    .enqueue(new Callback<MasterAreaResult>() {
                        @Override
                        public void onResponse(Call<MasterAreaResult> call, Response<MasterAreaResult> response) {
                            if (response.isSuccessful()) {
                                Common.log(TAG, " \nrequestMasterArea result: \n" + Common.toJson(response.body()));
                                String code = response.body().getServiceCode();
                                if (code.equals(RespCode.RESP_SUCCESS)) { // 성공
                                    masterAreaList.addAll(response.body().getMasterAreaList());

                                    // Highlights the first region. masterAreaIndex is still -1, so
                                    // setMasterAreaIndex(0) below does not return early and also
                                    // starts the first sub-area request.
                                    masterAreaList.get(0).setSelected(true);

                                    // The adapter is created once and holds masterAreaList itself,
                                    // so later edits to that list need only notify calls.
                                    if (masterAreaAdapter == null) {
                                        Common.log(TAG, "masterAreaAdapter없어서 새로 만듦, masterAreaList 갯수 : " + masterAreaList.size());
                                        masterAreaAdapter = new MasterAreaAdapter(getContext(), masterAreaList, new MasterAreaAdapter.TouchedInterface() {
                                            @Override
                                            public void checkNum(int type, int subType) {
                                                // A tap on a region reports its position as subType;
                                                // type is not used here.
                                                setMasterAreaIndex(subType);
                                            }
                                        });
                                        rvMasterArea.setAdapter(masterAreaAdapter);
                                    }
                                    masterAreaAdapter.notifyDataSetChanged();
                                    setMasterAreaIndex(0);
                                } else {
                                    // Non-success service codes are passed to
                                    // BaseTool.handleErrorCode, and the lists are left as they
                                    // were.
                                    if (BaseTool.handleErrorCode(getContext(), code))
                                        return;
                                }
                            } else {
                                Common.log(Log.ERROR, "v3", "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<MasterAreaResult> call, Throwable t) {
                            // Transport failures are only logged, and the dialog keeps whatever
                            // lists it already shows.
                            Common.log(Log.ERROR, "v3", "onFailure() -> code = " + t.getMessage());
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves the highlight to position subType and loads that region's sub-areas. Tapping the
     * region already highlighted returns early, with no repaint or request. Example: with 0
     * highlighted, tapping 2 clears item 0, sets item 2, repaints both rows and requests sub-areas
     * for item 2.
     */
    private void setMasterAreaIndex(int subType) {
        if (masterAreaIndex == subType)
            return;

        if (masterAreaIndex != -1) {
            masterAreaList.get(masterAreaIndex).setSelected(false);
            masterAreaAdapter.notifyItemChanged(masterAreaIndex);
        }

        masterAreaIndex = subType;
        masterAreaList.get(masterAreaIndex).setSelected(true);
        masterAreaAdapter.notifyItemChanged(masterAreaIndex);
        requestSubActiveArea();
    }

    /**
     * 활성화 영역 하위 지역 조회하기
     */
    private void requestSubActiveArea() {
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // addr_type carries the highlighted region's idx, so masterAreaIndex must already
            // point at a valid item of masterAreaList.
            jsonObject.put("addr_type", masterAreaList.get(masterAreaIndex).getMasterAreaIdx());
            // Saved so the response can tell whether the user switched regions while the request
            // was in flight.
            final int requestIndex = masterAreaIndex;

            Common.log(TAG, " \nrequestPolicyList 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi()
                    .requestSubArea(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<SubAreaResult>() {
                        @Override
                        public void onResponse(Call<SubAreaResult> call, Response<SubAreaResult> response) {
                            if (response.isSuccessful()) {
                                Common.log(TAG, " \nrequestPolicyList result: \n" + Common.toJson(response.body()));
                                String code = response.body().getServiceCode();
                                if (code.equals(RespCode.RESP_SUCCESS)) { // 성공
                                    // Drops stale replies. Say region 0 was requested and the user
                                    // then tapped region 2. The reply for 0 arrives with
                                    // requestIndex 0 against masterAreaIndex 2 and is ignored, so
                                    // only the latest region's rows are shown.
                                    if (requestIndex != masterAreaIndex)
                                        return;
                                    // The previous region's rows are replaced, not merged. The
                                    // full refresh after the marking loop repaints the new rows.
                                    subAreaList.clear();
                                    if (subAreaAdapter != null)
                                        subAreaAdapter.notifyDataSetChanged();
                                    subAreaList.addAll(response.body().getSubAreaList());

                                    if (subAreaAdapter == null) {
                                        // Created on the first successful sub-area response and
                                        // reused afterwards. Its handler reads subAreaList and
                                        // selectedAreaList at tap time, so it acts on whichever
                                        // region is loaded.
                                        subAreaAdapter = new SubAreaAdapter(getContext(), subAreaList, new SubAreaAdapter.TouchedInterface() {
                                            @Override
                                            public void checkNum(int type, int subType) {
                                                SubAreaResult.SubAreaItem subArea = subAreaList.get(subType);

                                                // A highlighted row is unpicked. It is located in
                                                // the panel list with indexOf, removed from the
                                                // panel, and its highlight is cleared.
                                                if (subArea.isSelected()) {
                                                    int index = selectedAreaList.indexOf(subArea);
                                                    selectedAreaList.remove(index);
                                                    selectedAreaAdapter.notifyItemRemoved(index);

                                                    subArea.setSelected(false);
                                                    subAreaAdapter.notifyItemChanged(subType);

                                                    if (selectedAreaList.isEmpty())
                                                        llEmpty.setVisibility(View.VISIBLE);
                                                } else {
                                                    // The cap is checked before anything changes. With
                                                    // three picks, a fourth tap only shows a toast and
                                                    // the row stays unselected.
                                                    if (selectedAreaList.size() == 3) {
                                                        Toast.makeText(getContext(), "활동지역은 3곳이하로 설정가능합니다", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }

                                                    subArea.setSelected(true);
                                                    subAreaAdapter.notifyItemChanged(subType);

                                                    selectedAreaList.add(subArea);
                                                    // The item was appended, so the panel inserts at
                                                    // size - 1, for example position 2 for the third
                                                    // pick.
                                                    selectedAreaAdapter.notifyItemInserted(selectedAreaList.size() - 1);

                                                    // After an add the size is at least 1, so this
                                                    // branch only ever hides llEmpty.
                                                    if (selectedAreaList.size() > 0)
                                                        llEmpty.setVisibility(View.GONE);
                                                    else
                                                        llEmpty.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                        rvSubArea.setAdapter(subAreaAdapter);
                                    }

                                    // 이미 선택된 활동지역이 있을 때 선택한 걸로 보여주는 부분
                                    for (int i = 0; i < selectedAreaList.size(); i++) {
                                        for (int j = 0; j < subAreaList.size(); j++) {
                                            // Matching is by code_idx rather than by object,
                                            // because seeded or earlier picks may be different
                                            // objects from this response's rows. The first match
                                            // ends the inner scan.
                                            if (selectedAreaList.get(i).getCode_idx().equals(subAreaList.get(j).getCode_idx())) {
                                                subAreaList.get(j).setSelected(true);
                                                if (subAreaAdapter != null) {
                                                    subAreaAdapter.notifyItemChanged(j);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    // One full refresh after the marking loop repaints every row
                                    // of the newly loaded region.
                                    subAreaAdapter.notifyDataSetChanged();

                                    // Built only once, after the first successful sub-area
                                    // response. Seeded picks appear in the panel from then on.
                                    // Sub-area taps always find this adapter ready because it is
                                    // created in the same callback.
                                    if (selectedAreaAdapter == null) {
                                        selectedAreaAdapter = new SelectedAreaAdapter(getContext(), selectedAreaList, new SelectedAreaAdapter.TouchedInterface() {
                                            @Override
                                            public void checkNum(int type, int subType) {
                                                //활성화 영역을 제거할 때, 오른쪽 활성화 영역에서 삭제될때, 왼쪽 전체 지역리스트에서 선택된 효과를 풀어주고
                                                //그리고 오른쪽 선택된 리스트에서 삭제해야함
                                                if (subType == -1 || subType >= selectedAreaList.size())
                                                    return;

                                                SubAreaResult.SubAreaItem subArea = selectedAreaList.get(subType);

                                                subArea.setSelected(false);
                                                // Removed by object. The panel is then told about
                                                // position subType, which is where the item sat.
                                                selectedAreaList.remove(subArea);

                                                selectedAreaAdapter.notifyItemRemoved(subType);

                                                if (selectedAreaList.isEmpty())
                                                    llEmpty.setVisibility(View.VISIBLE);

                                                // The same area may be shown as a separate object
                                                // among the loaded rows, so its highlight is cleared
                                                // by code_idx. If it belongs to another region, no
                                                // row matches and nothing is repainted.
                                                for (int i = 0; i < subAreaList.size(); i++) {
                                                    if (subAreaList.get(i).getCode_idx().equals(subArea.getCode_idx())) {
                                                        subAreaList.get(i).setSelected(false);
                                                        subAreaAdapter.notifyItemChanged(i);
                                                        break;
                                                    }
                                                }

                                                Common.log(TAG, "활동지역 몇개 남았느냐 : " + type);
                                            }
                                        });
                                        rvSelectedArea.setAdapter(selectedAreaAdapter);
                                    }
                                } else {
                                    if (BaseTool.handleErrorCode(getContext(), code))
                                        return;
                                }
                            } else {
                                Common.log(Log.ERROR, "v3", "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<SubAreaResult> call, Throwable t) {
                            Common.log(Log.ERROR, "v3", "onFailure() -> code = " + t.getMessage());
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the dialog's own selectedAreaList when Done is tapped with at least one pick.
     */
    public interface OnResult {
        void finish(List<SubAreaResult.SubAreaItem> selectedAreaList);
    }
}
