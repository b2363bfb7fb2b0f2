/*
 * Shows the list of customer communication records for one product room and lets the user open the
 * write screen to add one. `setData` reads the product index and room number from the launching
 * intent's "bundle" extra, or `onActivityResult` can supply the room number later. Each `onResume`
 * and each pull-to-refresh clears the shared list and calls `requestCommunicationList`, which
 * posts session, product and room to the server through Retrofit. The response refills the list,
 * the count label and the empty-state view. No request is sent until `roomNum` holds a value.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdCommunicationListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.CommunicationResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdCommunicationActivity extends BaseActivity {
    private final String TAG = "fd_communication_ac";

    SwipyRefreshLayout srl;
    TextView tvCommunicationCnt;
    RecyclerView rvCommunication;
    LinearLayout llEmpty;
    LinearLayout llAddCommunication;

    /**
     * One list instance is handed to the adapter and is never reassigned, so `clear` and `addAll`
     * here are what the adapter displays after `notifyDataSetChanged`.
     */
    List<CommunicationResult.CommunicationItem> communicationList = new ArrayList<>();
    FdCommunicationListAdapter adapter;
    int currentPage = 1;

    // 화면이동 및 서버 요청을 위한 데이터
    String productMgrIdx;
    /**
     * Gates every server request: while this is null, loading is skipped and the refresh spinner
     * is simply stopped.
     */
    String roomNum;
    int communicationAcType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_communication);

        // Views must be found before listeners attach to them, and `setData` runs here so
        // `roomNum` is already set when `onResume` follows `onCreate`.
        setViews();
        setListeners();
        setAppBar();
        setData();
    }

    @Override
    protected void setViews() {
        super.setViews();
        srl = findViewById(R.id.srl);
        tvCommunicationCnt = findViewById(R.id.tv_communication_cnt);
        rvCommunication = findViewById(R.id.rv_communication);
        llEmpty = findViewById(R.id.ll_empty);
        llAddCommunication = findViewById(R.id.ll_add_communication);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The response handler appends with `addAll`, so the list is emptied first;
                // otherwise a refresh would duplicate every record.
                communicationList.clear();
                if(adapter != null) adapter.notifyDataSetChanged();
                requestCommunicationList();
            }
        });

        llAddCommunication.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // A non-empty list implies a successful load, which required a room number, so the
                // write screen can be opened directly; otherwise the room number is expected back
                // as a result.
                if(communicationList.size() > 0) {
                    // 바로 고객과의 소통화면으로 이동
                    goToFdWriteSimpleActivity();

                }else {
                    // 고객과의 소통화면으로 이동 후 데이터 전달받음
                    goToFdWriteSimpleActivityForResult();
                }
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
    }

    @Override
    public void setData() {
        super.setData();

        // Without the extra, every field stays null and the screen never requests data.
        if(!getIntent().hasExtra("bundle")) return;
        Bundle data = getIntent().getBundleExtra("bundle");
        productMgrIdx = data.getString("bundle_product_mgr_idx");
        communicationAcType = data.getInt("bundle_communication_ac_type", 0);
        // 소통화면에서 데이터 전달받았을 경우 불러오기
        if(data.getString("bundle_product_room_number", "").length() > 0){
            roomNum = data.getString("bundle_product_room_number", "");
        }
    }

    // 서버 데이터 요청
    @Override
    protected void onResume() {
        super.onResume();
        Common.log(TAG, "onResume!!");
        // Reloads on every return to the foreground, for example after the write screen closes, so
        // new records appear. Android delivers `onActivityResult` before `onResume`, so a room
        // number received there is loaded here.
        communicationList.clear();
        if(adapter != null) adapter.notifyDataSetChanged();

        // 소통내역 불러오기
        if(roomNum != null && roomNum.length() > 0) { // 호수가 있으면 리스트를 불러오자.
            requestCommunicationList();
        }
    }

    // 소통내역 리스트 불러오기
    private void requestCommunicationList() {
        // 파라미터 확인하기
        if(roomNum == null) {
            // Each early exit stops the spinner so a swipe gesture does not leave the indicator
            // running.
            srl.setRefreshing(false);
            return;
        }

        // 네트워크 상태 확인
        if(!Utility.getInstance().isNetworkAvailable(this)) {
            srl.setRefreshing(false);
            return;
        }

        // 요청 파라미터 생성 및 값 전달
        JSONObject param = new JSONObject();
        try {
            // 파라미터 : session_id, product_mgr_idx, Room_num
            param.put("session_id", LoginedUser.getInstance().sessionID);
            // String concatenation sends the text "null" when `productMgrIdx` is null.
            param.put("product_mgr_idx", productMgrIdx + "");
            param.put("Room_num", roomNum);
            Common.log(TAG, " \n" + "requestCommunicationList 보내는 값 : " + "\n" + Common.toJson(param));

            // 네트워크 요청 및 통신
            NetworkManager.getInstance().createApi().requestCommunicationList(Utility.getInstance().convertJsonData(param)).enqueue(new Callback<CommunicationResult>() {
                @Override
                public void onResponse(Call<CommunicationResult> call, Response<CommunicationResult> response) {
                    // The spinner is stopped before any branch, so it ends whether the response
                    // succeeds or fails.
                    srl.setRefreshing(false);

                    if(response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \n" + "requestCommunicationList 결과 값 : " + "\n" + Common.toJson(response.body()));
                    }else {
                        // An HTTP error or empty body returns silently, leaving the list as
                        // cleared and the count unchanged.
                        return;
                    }

                    if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                        communicationList.addAll(response.body().getCommunicationList());
                        // The count shows the server's data count, formatted by `BaseTool`, not
                        // the size of the received list.
                        tvCommunicationCnt.setText(BaseTool.numberFormatChange(response.body().getDataCnt()));

                        // The adapter is created lazily on the first successful response and bound
                        // to the shared list; later responses only notify it.
                        if(adapter == null) {
                            adapter = new FdCommunicationListAdapter(FdCommunicationActivity.this, communicationList);
                            rvCommunication.setAdapter(adapter);
                        }

                        adapter.notifyDataSetChanged();

                        // 소통내역이 있는 경우 ll_empty를 GONE 처리한다.
                        if(communicationList.size() > 0) {
                            llEmpty.setVisibility(View.GONE);
                        }else  {
                            llEmpty.setVisibility(View.VISIBLE);
                        }

                    }else { // 서버 오류 코드 처리
                        // `BaseTool` handles the service error code; the method ends here either
                        // way.
                        if(BaseTool.handleErrorCode(FdCommunicationActivity.this, response.body().getServiceCode())) {
                            return;
                        }
                    }

                }
                @Override
                public void onFailure(Call<CommunicationResult> call, Throwable t) {
                    srl.setRefreshing(false);
                    // Reached on transport failures such as timeouts; the list stays empty.
                    Toast.makeText(FdCommunicationActivity.this, "네트워크 오류가 발생했습니다", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 소통내역에서 받은 데이터 불러오는 결과값 onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.log(TAG, "requestCode : " + requestCode
                + ", resultCode : " + resultCode
                + ", data==null : " + (data == null) );

        // Only request code 9 is handled; a missing or cancelled result leaves `roomNum`
        // unchanged.
        if(requestCode == 9) {
            if(resultCode == RESULT_OK && data != null) {
                // roomNum을 서버에 전달하자!!!!
                roomNum = data.getStringExtra("bundle_product_room_number");
                Common.log(TAG, "roomNum 받아온 것 : " + roomNum);

            }
            return;
        }
    }

    // 바로 고객과의 소통화면으로 이동
    private void goToFdWriteSimpleActivity() {
        Bundle data = new Bundle();
        // `roomNum` may still be null here, since this path is taken only when the list already
        // holds records.
        data.putString("bundle_product_room_number", roomNum);
        data.putString("bundle_product_mgr_idx", productMgrIdx);
        data.putString("bundle_mode", "0"); // 고객과의 소통 입력화면
        NavigationActivities.goToFdWriteSimpleActivity(this, 1, data);
    }

    // 고객과의 소통화면으로 이동 후 데이터 전달받음
    private void goToFdWriteSimpleActivityForResult() {
        Common.log(TAG, "goToFdWriteSimpleActivityForResult로 들어갔다!!");
        Bundle data = new Bundle();
        data.putString("bundle_product_room_number", roomNum);
        data.putString("bundle_product_mgr_idx", productMgrIdx);
        data.putString("bundle_mode", "0"); // 고객과의 소통 입력화면
        // Same payload as the direct path; only the navigation helper differs, so the write screen
        // can return a room number.
        NavigationActivities.goToFdWriteSimpleActivityForResult(this, 1, data);
    }
}
