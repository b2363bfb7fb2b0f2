/*
 * Collects one block of text on a single editing screen and, depending on the integer type read
 * from the intent, either saves it through NetworkManager or hands it back to the caller as an
 * activity result (type 4). The text can be saved as a product comment, a product one-to-one
 * inquiry message with images, a channel-wide article with images, or a channel-wide comment.
 * onCreate attaches the text watcher before setData reads the nested "bundle" extra, so text
 * prefilled there already updates contents and the done button. Tapping done dispatches on the
 * type to a register method that posts JSON and, on success, either closes the screen or starts a
 * chain of image requests. Those chains advance imageIndex and deletedImageIndex one request at a
 * time from each success callback. The isSending flag keeps a second tap from starting a parallel
 * save.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.rennevio.imagepicker.features.ImagePicker;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdOneImagesAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.CustomAppbarInterface;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationCommentWriteResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationDetailResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationWriteResult;
import com.sybevo.dev.gongsapd.result.fd.CommentWriteResult;
import com.sybevo.dev.gongsapd.result.fd.CommunicationImageResult;
import com.sybevo.dev.gongsapd.result.fd.CommunicationWriteResult;
import com.sybevo.dev.gongsapd.result.fd.FdRequestImageResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inherits the app bar helpers setLeftCancel, setBackArrow, setRightDone and setEnableRightDone;
 * setViews, setListeners, setAppBar and setData each call the BaseActivity version first.
 */
public class FdWriteSimpleActivity extends BaseActivity
{
    /**
     * Image picking area: types 0, 3 and 4 hide it, type 1 shows it, and type 2 leaves it as the
     * layout declares it.
     */
    LinearLayout llImagesArea;
    ImageView ivAddImages;
    RecyclerView rvImages;

    /**
     * Title above the text field, made visible only for type 4.
     */
    TextView tvContentTitle;
    EditText etContents;

    FdOneImagesAdapter adapter;

    /**
     * Channel index sent as channel_idx by the channel-wide article and comment requests (types 2
     * and 3).
     */
    String channelIdx;
    /**
     * Raw mode string from the bundle; "1" turns on isEditMode, and types 0, 2 and 3 also send it
     * unchanged as "mode".
     */
    String mode;
    /**
     * For type 2 it starts as the bundle value, which is needed only when editing, and is replaced
     * by the server's article index once the article is saved. For type 3 it names the article
     * being commented on.
     */
    String articleIdx;
    /**
     * Product index sent by types 0 and 1.
     */
    String productMgrIdx;
    /**
     * Kept in step with etContents by the text watcher; every request body and the type 4 result
     * read this field rather than the EditText.
     */
    String contents;
    /**
     * Stays true after a fully successful save, because each such path ends in finish.
     */
    boolean isSending;
    /**
     * Null until the inquiry message is saved; registerShopCommunication stores the server's index
     * here and each image upload sends it as Message_idx.
     */
    String messageIdx;
    /**
     * Read in setSimpleAcType; it stays 0 when the intent has no type extra, and a value outside 0
     * to 4 matches no case in setData or the done handler.
     */
    int simpleAcType; // 0 : 제품 댓글, 1 : 제품 1:1 문의 작성, 2 : 전체 커뮤니케이션 작성, 3 : 전체 커뮤니케이션 댓글 작성, 4 : 의뢰서 작성
    /**
     * True when mode equals "1"; only types 0, 2 and 3 set it, so it stays false for types 1 and
     * 4.
     */
    boolean isEditMode;
    String productCommentIdx; // 수정모드일때만 사용
    String productCommentBody; // 수정모드일때만 사용
    /**
     * Comment index sent as comment_idx by type 3; it is read from the bundle in both write and
     * edit mode.
     */
    String commentIdx;
    /**
     * Existing inquiry room number, if any; registerShopCommunication sends an empty Room_num when
     * it is null or empty.
     */
    String roomNumber;

    /**
     * Set from the bundle for type 1 only, with false as the default.
     */
    boolean isForResult;  // 작성 후 방번호를 결과로 돌려줘야 하는지 여부

    private final String TAG = "fd_write_simple_ac";

    /**
     * getImagesFromGallery lets the user pick maxImageCnt minus the images already listed, so with
     * 3 images only 2 more can be chosen.
     */
    int maxImageCnt = 5; // 최대 이미지 개수
    /**
     * Images shown in the list and uploaded in list order; setImages appends picked images, and in
     * type 2 edit mode setCommunicationDetailView appends the article's stored images.
     */
    ArrayList<ImgFile> imageList = new ArrayList<>();
    /**
     * Stored images the user removed in type 2 edit mode; requestRemoveImage deletes them from the
     * server after all uploads succeed.
     */
    ArrayList<ImgFile> deletedImageList = new ArrayList<>();
    /**
     * Index of the next image to upload. It only grows, so after a failed upload the next tap on
     * done starts at the image that failed instead of resending earlier ones.
     */
    int imageIndex = 0;
    /**
     * Plays the same role for deletedImageList in requestRemoveImage.
     */
    int deletedImageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_write_simple);
        // setViews runs before anything touches the views, and setListeners runs before setData so
        // that text set there passes through the watcher.
        setViews();
        setListeners();
        // setSimpleAcType must come before setAppBar and setData, since both branch on
        // simpleAcType.
        setSimpleAcType();
        setAppBar();
        setData();
    }

    @Override
    protected void setViews()
    {
        super.setViews();
        llImagesArea = findViewById(R.id.ll_images_area);
        ivAddImages = findViewById(R.id.iv_add_images);
        rvImages = findViewById(R.id.rv_images);

        tvContentTitle = findViewById(R.id.tv_content_title);
        etContents = findViewById(R.id.et_contents);
    }

    @Override
    public void setListeners()
    {
        super.setListeners();
        // The add button opens the gallery with the remaining image allowance.
        ivAddImages.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getImagesFromGallery();
            }
        });


        etContents.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including the setText calls made while loading data, refreshes
                // contents and re-runs checkEnable.
                contents = s.toString();
                checkEnable();
            }
        });


    }

    @Override
    public void setAppBar()
    {
        super.setAppBar();

     // Type 4 gets a cancel button whose listener only hides the keyboard; every other type gets a
     // back arrow.
     if(simpleAcType == 4)  // 의뢰서 작성에서만 왼쪽버튼이 X임
      {
          setLeftCancel(new CustomAppbarInterface.OnLeftCancleListener()
          {
              @Override
              public void onLeftCancel()
              {
                  BaseTool.keyboardHide(FdWriteSimpleActivity.this);
              }
          });

      }
     else
     {
         setBackArrow();
     }

        setRightDone(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BaseTool.keyboardHide(FdWriteSimpleActivity.this);

                if (isSending)
                {
                    Common.log(TAG, "이미 sending중이라 안됨");
                    return;
                }
                // Set before any request is sent, so a second tap on done returns early while a
                // save is in flight. Every step that stops the save clears it again so done can
                // be tapped once more.
                isSending = true;
                BaseTool.keyboardHide(FdWriteSimpleActivity.this);

                // Each branch starts at most one request; any further requests are chained from
                // that request's callbacks.
                switch (simpleAcType)
                {
                    case 0 :
                        registerShopComment();
                        break;

                    case 1 :
                        // A retry after the message was saved goes on with its images and does
                        // not send the message again.
                        if (messageIdx != null) registerCommunicationImages();
                        else registerShopCommunication();
                        break;

                    case 2 :
                        // Likewise a new article that was saved goes on with its images.
                        if (!isEditMode && articleIdx != null && articleIdx.length() > 0) registerAllCommunicationImages();
                        else registerAllCommunication();
                        break;

                    case 3 :
                        registerAllCommunicationComment();
                        break;

                    // Type 4 sends nothing and returns the text to the caller.
                    case 4 :
                        registerFdRegisterContents();
                        break;
                }
            }
        });

    }


    /**
     * Reads the type from a top-level intent extra, while all other inputs come from the nested
     * "bundle" extra read by setData.
     */
    public void setSimpleAcType()
    {
        if(getIntent().hasExtra("bundle_simple_ac_type"))
        {
            simpleAcType = getIntent().getIntExtra("bundle_simple_ac_type", 0);
        }

    }

    @Override
    public void setData()
    {
        super.setData();

        // Each branch reads its own bundle keys and sets which views show; the done handler
        // switches on the same values.
        switch (simpleAcType)
        {
            case 0 :
                setTypeProductComment();
                break;

            case 1 :
                setTypeProductCommunication();
                break;

            case 2 :
                setTypeAllCommunication();
                break;

            case 3 :
                setTypeAllCommunicationComment();
                break;

            case 4 :
                setFdRegisterContent();
                break;
        }
    }


    // 제품 커뮤니케이션 답글 작성
    private void setTypeProductComment()
    {
        llImagesArea.setVisibility(View.GONE);

        // The caller must supply a "bundle" extra with a non-null bundle_mode, because both are
        // dereferenced without checks.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        productMgrIdx = bundle.getString("bundle_product_mgr_idx");
        Common.log(TAG, "productMgrIdx 뽑아왔다 : " + productMgrIdx);

        mode = bundle.getString("bundle_mode");
        // mode "1" means editing an existing comment; any other value writes a new one.
        isEditMode = mode.equals("1");

        if(isEditMode)
        {
            productCommentIdx = bundle.getString("bundle_product_comment_idx");
            productCommentBody = bundle.getString("bundle_product_comment_body");

            // Only a non-empty body is put into the field; through the watcher this also sets
            // contents and enables done.
            if(productCommentBody != null && productCommentBody.length() > 0)
            {
                etContents.setText(productCommentBody);
            }
        }
    }


    // 제품 커뮤니케이션 글 작성
    // 최초작성이면 제품 idx랑, 글아무것도없이 채팅방으로 생성
    // 이후 작성이면 제품 idx랑, 채팅방번호 같이.
    private void setTypeProductCommunication()
    {
        llImagesArea.setVisibility(View.VISIBLE);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        productMgrIdx = bundle.getString("bundle_product_mgr_idx"); // 제품번호
        // Empty or absent for the first message; registerShopCommunication then sends an empty
        // room number.
        roomNumber = bundle.getString("bundle_product_room_number");       // 방번호
        // When true, the server's room number is passed back with setResult after the message is
        // saved.
        isForResult = bundle.getBoolean("bundle_is_for_result", false);
        Common.log(TAG, "isForResult 이렇게 나왔다 : " + isForResult);
    }


    // 전체 커뮤니케이션 글 작성
    // 전체 커뮤니케이션 본문 수정
    private void setTypeAllCommunication()
    {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        channelIdx = bundle.getString("bundle_channel_idx");
        mode = bundle.getString("bundle_mode");
        articleIdx = bundle.getString("bundle_article_idx"); // 수정일때만 필요함
        isEditMode = mode.equals("1");

        // Editing loads the article text and images from the server; the field stays empty until
        // that reply arrives.
        if (isEditMode)
            requestAllCommunicationData();

    }


    // 전체 커뮤니케이션 댓글 작성
    // 전체 커뮤니케이션 댓글 수정
    private void setTypeAllCommunicationComment()
    {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        channelIdx = bundle.getString("bundle_channel_idx");
        mode = bundle.getString("bundle_mode");
        articleIdx = bundle.getString("bundle_article_idx");
        commentIdx = bundle.getString("bundle_comment_idx"); // 수정일때만 필요함
        isEditMode = mode.equals("1"); // 0 : 쓰기모드, 1 : 수정모드

        if (isEditMode)
        {
            // Prefills the existing comment and puts the cursor after its last character; setText
            // also fires the watcher, which enables done for non-blank text.
            contents = bundle.getString("bundle_comment_content");
            etContents.setText(contents);
            etContents.setSelection(etContents.getText().toString().length());
        }

        llImagesArea.setVisibility(View.GONE);
    }


    // 의뢰서 내용 작성
    private void setFdRegisterContent()
    {
       Bundle bundle = getIntent().getBundleExtra("bundle");
       // Defaults to an empty string, so a caller with no earlier text gets an empty field;
       // bundle_content is also the key registerFdRegisterContents returns.
       contents = bundle.getString("bundle_content", "");
       etContents.setText(contents);
       etContents.setSelection(etContents.getText().toString().length());
       etContents.setHint("의뢰 내용 작성");

       llImagesArea.setVisibility(View.GONE);
       tvContentTitle.setVisibility(View.VISIBLE);

    }


    /**
     * Fetches the article being edited for type 2. It returns without a request when the network
     * is down; on a success code it fills the screen, other codes go to BaseTool.handleErrorCode,
     * and a transport failure is only logged.
     */
    private void requestAllCommunicationData()
    {
        if (!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("channel_idx", channelIdx);
            jsonObject.put("article_idx", articleIdx);

            Common.log(TAG, " \nrequestAllCommunicationDetail 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestAllCommunicationDetail(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<AllCommunicationDetailResult>()
            {
                @Override
                public void onResponse(Call<AllCommunicationDetailResult> call, Response<AllCommunicationDetailResult> response)
                {
                    if (response.isSuccessful() && response.body() != null)
                    {
                        Common.log(TAG, " \nrequestAllCommunicationDetail 결과 값 : \n" + Common.toJson(response.body()));

                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS))
                            setCommunicationDetailView(response.body());

                        else if (BaseTool.handleErrorCode(FdWriteSimpleActivity.this, response.body().getServiceCode()))
                        {
                        }
                    }
                }

                @Override
                public void onFailure(Call<AllCommunicationDetailResult> call, Throwable t)
                {
                    Common.error(TAG, " \nrequestAllCommunicationDetail 에러 값 : \n" + t.getMessage());
                }
            }); // end enqueue

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void setCommunicationDetailView(AllCommunicationDetailResult result)
    {

        // contents is set before setText; the watcher then sets it again to the same text and
        // updates done.
        contents = result.getCommunicationItem().getArticleContents();
        etContents.setText(contents);
        etContents.setSelection(etContents.getText().toString().length());

        // Stored images are appended to imageList; registerAllCommunicationImages skips any entry
        // with a non-empty file index, so these are not uploaded again.
        imageList.addAll(result.getCommunicationItem().getImageList());

        // Whichever of this method and setImages runs first creates the adapter with its own
        // callback; the other only refreshes it.
        if (adapter == null)
        {
            adapter = new FdOneImagesAdapter(this, imageList, new FdOneImagesAdapter.CheckEnableInterface()
            {
                @Override
                public void checkNum(int imageNum, int position)
                {
                    // Edit-mode adapter callback. Removing the last image re-evaluates done from
                    // the text alone. An image with no bitmap but a non-empty URL came from the
                    // server, so it is queued for requestRemoveImage after the article is saved.
                    if (imageNum <= 0) checkEnable();

                    if (imageList.get(position).getBitmap() == null &&
                            imageList.get(position).getImageUrl() != null &&
                            imageList.get(position).getImageUrl().length() > 0)
                    {
                        deletedImageList.add(imageList.get(position));
                    }
                }
            }, true, false);
            rvImages.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }


    // 제품 커뮤니케이션에서 사용
    private void getImagesFromGallery()
    {
        // With 3 images listed, availableImageCnt is 2; at 5 or more the toast is shown and the
        // picker is not opened.
        int availableImageCnt = maxImageCnt - imageList.size();

        if (availableImageCnt <= 0) {
            Toast.makeText(this, "이미지는 최대 5장까지 넣을 수 있습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The 5 passed here is the same value onActivityResult matches before calling setImages.
        BaseTool.getImageFromGallery(this, 5, availableImageCnt);
    }

    private void setImages(Intent data)
    {
        // Picker results are converted to ImgFile objects through BaseTool and appended after the
        // images already listed.
        List<ImgFile> gettedImages = BaseTool.getImageListWithoutGif(this, ImagePicker.getImages(data));
        Common.log(TAG, "이미지 갯수 : " + gettedImages.size());

        imageList.addAll(gettedImages);

        if (adapter == null)
        {
            adapter = new FdOneImagesAdapter(this, imageList, new FdOneImagesAdapter.CheckEnableInterface()
            {
                @Override
                public void checkNum(int imageNum, int position)
                {
                    // This callback only rechecks done when the last image is removed.
                    if (imageNum == 0)
                        checkEnable();
                }
            });
            rvImages.setAdapter(adapter);

        }

        adapter.notifyDataSetChanged();

        // checkEnable looks at the text alone, so adding images does not enable done by itself.
        checkEnable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Common.log(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode + ", data존재 : " + (data != null));

        switch (requestCode)
        {
            case 5:
                // Only a confirmed pick with data is added; a cancelled picker leaves the list
                // unchanged.
                if(resultCode == RESULT_OK && data != null) setImages(data);
        }

        // super runs after the local handling, so BaseActivity still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Done is disabled first and enabled again only when contents holds a non-whitespace
     * character. For example, null or "   " leaves it disabled, while " a " enables it.
     */
    private void checkEnable()
    {
        setEnableRightDone(false);

        if(contents != null && contents.trim().length() != 0)
        {
            setEnableRightDone(true);
            return;
        }

        Common.log(TAG, "내용 없어서 빽!");
    }

    // 제품 댓글 작성
    private void registerShopComment()
    {
        // Saves a new product comment or, with mode "1", edits the one named by productCommentIdx,
        // then closes the screen on a success code.
        if (!Utility.getInstance().isNetworkAvailable(this))
        {
            isSending = false;
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("product_mgr_idx", productMgrIdx);
            jsonObject.put("mode", mode);
            jsonObject.put("comment_body", contents);

            // A new comment sends an empty product_comment_idx rather than leaving the key out.
            if(productCommentIdx != null && productCommentIdx.length() > 0)
                jsonObject.put("product_comment_idx", productCommentIdx);
            else
                jsonObject.put("product_comment_idx", "");

            Common.log(TAG, " \nregisterFdComment 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().registerFdComment(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<CommentWriteResult>()
            {
                @Override
                public void onResponse(Call<CommentWriteResult> call, Response<CommentWriteResult> response)
                {
                    if (response.isSuccessful())
                    {
                        if (response.body() != null)
                        {
                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS))
                            {
                                Common.log(TAG, " \nregisterFdComment 결과 값: \n" + Common.toJson(response.body()));

                                new CustomDialog(FdWriteSimpleActivity.this);
                                finish();

                            }
                            else
                            {
                                isSending = false;
                                if (BaseTool.handleErrorCode(FdWriteSimpleActivity.this, response.body().getServiceCode()))
                                {
                                }
                            }
                        }
                    }
                    else
                    {
                        isSending = false;
                    }
                }

                @Override
                public void onFailure(Call<CommentWriteResult> call, Throwable t)
                {
                    isSending = false;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 제품 1:1 문의 글 작성
    private void registerShopCommunication()
    {
        // Sends the inquiry message text; if images are listed it continues with
        // registerCommunicationImages, otherwise it closes the screen.
        if (!Utility.getInstance().isNetworkAvailable(this))
        {
            isSending = false;
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);

            // An empty Room_num is sent when no room exists yet.
            if(roomNumber != null && roomNumber.length() > 0)
                jsonObject.put("Room_num", roomNumber);
            else
                jsonObject.put("Room_num", "");

            jsonObject.put("rev_idx", "0");
            jsonObject.put("product_mgr_idx", productMgrIdx);
            jsonObject.put("body", contents);

            Common.log(TAG, " \nregisterFdCommunication 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().registerFdCommunication(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<CommunicationWriteResult>()
            {
                @Override
                public void onResponse(Call<CommunicationWriteResult> call, Response<CommunicationWriteResult> response)
                {
                    if (response.isSuccessful() && response.body() != null)
                    {
                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS))
                        {
                            Common.log(TAG, " \nregisterFdCommunication 결과 값: \n" + Common.toJson(response.body()));
                            // The stored message index links every following image upload to this
                            // message.
                            messageIdx = response.body().getMessageIdx();

                            // The result is set as soon as the message is saved, so the caller
                            // gets the room number even if an image upload fails later and the
                            // user leaves the screen.
                            if(isForResult)
                            {
                                Common.log(TAG, "returnIntent 셋팅 완료! : " + response.body().getRoomNum());
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("bundle_product_room_number", response.body().getRoomNum());
                                setResult(RESULT_OK, returnIntent);
                            }

                            if(imageList.size() > 0)
                                registerCommunicationImages();
                            else
                                finish();
                        }
                        else
                        {
                            isSending = false;
                            if (BaseTool.handleErrorCode(FdWriteSimpleActivity.this, response.body().getServiceCode()))
                            {
                            }
                        }
                    }
                    else
                    {
                        isSending = false;
                    }
                }

                @Override
                public void onFailure(Call<CommunicationWriteResult> call, Throwable t)
                {
                    isSending = false;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 제품 1:1 문의 글 이미지 등록하기
    private void registerCommunicationImages()
    {
        // Uploads imageList one image per request, recursing from each success callback. With 2
        // images it sends index 0, then index 1, then finds imageIndex at 2 and finishes; a
        // failure leaves imageIndex on the failed image for the next tap on done.
        if(imageIndex >= imageList.size())
        {
            finish();
            return;
        }

        if (!Utility.getInstance().isNetworkAvailable(this))
        {
            isSending = false;
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("sort", "");
            jsonObject.put("temp_type_idx", TypeIndexValue.FILE_FD_ONE_QA);
            jsonObject.put("Message_idx", messageIdx);
            jsonObject.put("type_name", imageList.get(imageIndex).getTypeName());
            // Each request carries the image's type name and base64 data from its ImgFile.
            jsonObject.put("imageData", imageList.get(imageIndex).getStrBase64());

            Common.log(TAG, " \nregisterFdCommunicationImage 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().registerFdCommunicationImage(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<CommunicationImageResult>()
            {
                @Override
                public void onResponse(Call<CommunicationImageResult> call, Response<CommunicationImageResult> response)
                {
                    if (response.isSuccessful() && response.body() != null)
                    {
                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS))
                        {
                            Common.log(TAG, " \nregisterFdCommunicationImage 결과 값: \n" + Common.toJson(response.body()));
                            imageIndex++;
                            registerCommunicationImages();

                        }
                        else
                        {
                            isSending = false;
                            if (BaseTool.handleErrorCode(FdWriteSimpleActivity.this, response.body().getServiceCode()))
                            {
                            }
                        }
                    }
                    else
                    {
                        isSending = false;
                    }
                }

                @Override
                public void onFailure(Call<CommunicationImageResult> call, Throwable t)
                {
                    isSending = false;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 전체 커뮤니케이션 글 작성
    private void registerAllCommunication()
    {
        // Saves a new article or, with mode "1", the edited text of articleIdx. It then hands over
        // to registerAllCommunicationImages, which in turn ends in requestRemoveImage.
        if (!Utility.getInstance().isNetworkAvailable(this))
        {
            isSending = false;
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("channel_idx", channelIdx);
            jsonObject.put("mode", mode);
            // For a new article articleIdx is null, and JSONObject.put with a null value leaves
            // the key out of the request.
            jsonObject.put("article_idx", articleIdx);
            // Articles are sent with an empty title; only the body text is edited here.
            jsonObject.put("article_title", "");
            jsonObject.put("article_content", contents);

            Common.log(TAG, " \nregisterFdAllCommunication 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().registerFdAllCommunication(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<AllCommunicationWriteResult>()
            {
                @Override
                public void onResponse(Call<AllCommunicationWriteResult> call, Response<AllCommunicationWriteResult> response)
                {
                    if (response.isSuccessful())
                    {
                        if (response.body() != null)
                        {
                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS))
                            {
                                Common.log(TAG, " \nregisterFdAllCommunication 결과 값: \n" + Common.toJson(response.body()));
                                // The returned index replaces articleIdx, so the image uploads
                                // send it as any_idx.
                                articleIdx = response.body().getArticleIdx();
                                registerAllCommunicationImages();
                            }
                            else
                            {
                                isSending = false;
                                if (BaseTool.handleErrorCode(FdWriteSimpleActivity.this, response.body().getServiceCode()))
                                {
                                }
                            }
                        }
                    }
                    else
                    {
                        isSending = false;
                        Toast.makeText(FdWriteSimpleActivity.this, "실패쓰", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AllCommunicationWriteResult> call, Throwable t)
                {
                    isSending = false;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 전체 커뮤니케이션 글 이미지 등록하기
    private void registerAllCommunicationImages()
    {
        // Works like registerCommunicationImages but hands over to requestRemoveImage at the end.
        // In edit mode with 2 stored images and 1 new one, indexes 0 and 1 are skipped, index 2 is
        // uploaded, and index 3 starts the deletions.
        if(imageIndex >= imageList.size())
        {
            requestRemoveImage();
            return;
        }

        // Stored images are skipped by direct recursion with no request, one call per skipped
        // image.
        if(imageList.get(imageIndex).getFileIdx() != null && imageList.get(imageIndex).getFileIdx().length() > 0)
        {
            imageIndex += 1;
            registerAllCommunicationImages();
            return;
        }

        if (!Utility.getInstance().isNetworkAvailable(this))
        {
            isSending = false;
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("sort", "");
            jsonObject.put("temp_type_idx", TypeIndexValue.FILE_FD_ALL_COMMUNICATION);
            jsonObject.put("type_name", imageList.get(imageIndex).getTypeName());
            jsonObject.put("imageData", imageList.get(imageIndex).getStrBase64());
            // any_idx ties the image to the saved article.
            jsonObject.put("any_idx", articleIdx);
            Common.log(TAG, " \nregisterFdAllCommunicationImages 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().registerFdAllCommunicationImages(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<FdRequestImageResult>()
            {
                @Override
                public void onResponse(Call<FdRequestImageResult> call, Response<FdRequestImageResult> response)
                {
                    if (response.isSuccessful() && response.body() != null)
                    {
                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS))
                        {
                            Common.log(TAG, " \nregisterFdAllCommunicationImages 결과 값: \n" + Common.toJson(response.body()));
                            imageIndex += 1;
                            registerAllCommunicationImages();
                        }
                        else
                        {
                            isSending = false;
                            if (BaseTool.handleErrorCode(FdWriteSimpleActivity.this, response.body().getServiceCode()))
                            {
                            }
                        }
                    }
                    else
                    {
                        isSending = false;
                    }
                }

                @Override
                public void onFailure(Call<FdRequestImageResult> call, Throwable t)
                {
                    isSending = false;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 전체 커뮤니케이션 댓글 작성
    private void registerAllCommunicationComment()
    {
        // Saves a new comment on articleIdx or, with mode "1", edits commentIdx, and closes the
        // screen on a success code.
        if (!Utility.getInstance().isNetworkAvailable(this))
        {
            isSending = false;
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("channel_idx", channelIdx);
            jsonObject.put("mode", mode);
            jsonObject.put("article_idx", articleIdx);
            // In write mode commentIdx may be null, in which case JSONObject.put leaves the key
            // out.
            jsonObject.put("comment_idx", commentIdx);
            jsonObject.put("comment_content", contents);

            Common.log(TAG, " \nregisterCommunicationComment 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().registerCommunicationComment(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<AllCommunicationCommentWriteResult>()
            {
                @Override
                public void onResponse(Call<AllCommunicationCommentWriteResult> call, Response<AllCommunicationCommentWriteResult> response)
                {
                    if (response.isSuccessful() && response.body() != null)
                    {
                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS))
                        {
                            Common.log(TAG, " \nregisterCommunicationComment 결과 값: \n" + Common.toJson(response.body()));
                            new CustomDialog(getContext());
                            finish();
                        }
                        else
                        {
                            isSending = false;
                            if (BaseTool.handleErrorCode(FdWriteSimpleActivity.this, response.body().getServiceCode()))
                            {
                            }
                        }
                    }
                    else
                    {
                        isSending = false;
                    }
                }

                @Override
                public void onFailure(Call<AllCommunicationCommentWriteResult> call, Throwable t)
                {
                    Common.error(TAG, " \nregisterCommunicationComment 오류 값: \n" + t.getMessage());
                    isSending = false;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 의뢰서 내용 작성
    private void registerFdRegisterContents()
    {
        // No request is made; the text is returned under bundle_content, the same key
        // setFdRegisterContent reads.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("bundle_content", contents);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // The keyboard is opened on the text field each time the screen resumes.
        BaseTool.keyboardShow(etContents);
    }


    // 이미지 지우기
    private void requestRemoveImage()
    {
        // Deletes the removed stored images one per request, recursing from each success callback,
        // and closes the screen once deletedImageIndex reaches the end. With no deletions, as for
        // every new article, it finishes on its first call.
        if (deletedImageIndex >= deletedImageList.size())
        {
            new CustomDialog(this);
            finish();
            return;
        }
        if (!Utility.getInstance().isNetworkAvailable(this))
        {
            isSending = false;
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            // Each deletion sends the image's own type index and file index, both taken from the
            // stored ImgFile.
            jsonObject.put("temp_type_idx", deletedImageList.get(deletedImageIndex).getImageTypeIndex());
            jsonObject.put("file_idx", deletedImageList.get(deletedImageIndex).getFileIdx());
            Common.log(TAG, " \nrequestRemoveImage 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestRemoveImage(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<CommonResult>()
            {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response)
                {
                    if (response.isSuccessful() && response.body() != null)
                    {
                        Common.log(TAG, " \nrequestRemoveImage 결과 값 : \n" + Common.toJson(response.body()));

                        String resultCode = response.body().getServiceCode();

                        if (response.body() != null)
                        {
                            if (resultCode.equals(RespCode.RESP_SUCCESS))
                            {
                                // Only a success code moves on to the next deletion; any other
                                // outcome clears isSending and leaves the index on the image that
                                // failed.
                                deletedImageIndex += 1;
                                requestRemoveImage();
                            }

                            else
                            {
                                isSending = false;
                                if (BaseTool.handleErrorCode(FdWriteSimpleActivity.this, response.body().getServiceCode()))
                                {
                                }
                            }

                        }
                    }
                    else
                    {
                        isSending = false;
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t)
                {
                    isSending = false;
                }
            });

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        BaseTool.keyboardHide(this);

        // Recycles every bitmap still held by the listed images; stored images without a bitmap
        // are skipped.
        for(ImgFile imgFile : imageList)
        {
            if (imgFile.getBitmap() != null)
            {
                imgFile.getBitmap().recycle();
                // Setting the bitmap to null after recycle keeps a later check on the same ImgFile
                // from recycling it again.
                imgFile.setBitmap(null);
            }
        }

        for(ImgFile imgFile : deletedImageList)
        {
            if (imgFile.getBitmap() != null)
            {
                imgFile.getBitmap().recycle();
                imgFile.setBitmap(null);
            }
        }
    }
}
