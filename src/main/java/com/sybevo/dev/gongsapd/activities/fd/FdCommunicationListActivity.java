/*
 * Shows the group chat rooms for the productMgrIdx passed in the intent, one position at a time.
 * currentRowNum is sent to the server as lastRow with a page size of 20, and the rooms in the
 * reply fill the list. The prev and next labels and a top pull clear the list and fetch a new
 * position; a bottom pull steps forward and appends the reply's rooms to those already listed.
 * currentRowNum is moved before each request, and shownRowNum keeps the last position that loaded
 * so that an offline check or a network failure can move it back. totalRoomCnt, taken from each
 * reply, bounds how far forward the screen can step.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdRoomListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.CommunicationRoomResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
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

/**
 * @SCENE 공장직판 기능 - 커뮤니케이션 - 그룹 채널 목록
 */
public class FdCommunicationListActivity extends BaseActivity {

    private final String TAG = "fd_communication_list_ac";
    LinearLayout llEmpty;
    RecyclerView rvRoom;
    SwipyRefreshLayout srl;
    TextView tvRoomCnt, tvCurrentRoomNum, tvTotalRoomCnt, tvPrevRoom, tvNextRoom;
    FdRoomListAdapter adapter;

    List<CommunicationRoomResult.RoomItem> roomList = new ArrayList<>();
    String productMgrIdx;
    /**
     * totalRoomCnt starts at 1, so until a reply sets it, the next label and a bottom pull find
     * currentRowNum already at the end and make no request.
     */
    int totalRoomCnt = 1, currentRowNum = 1;
    /** The position whose rooms were last shown; a request that fails goes back to it. */
    int shownRowNum = 1;


    String lastRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_communication_list);

        setViews();
        setListeners();
        setAppBar();
        // setBundleData must run before the first request. That request comes from onResume, which
        // the platform calls after onCreate, so setData is not called here.
        setBundleData();
    }

    @Override
    protected void setViews() {
        super.setViews();
        srl = findViewById(R.id.srl);
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        tvRoomCnt = findViewById(R.id.tv_room_cnt);
        tvCurrentRoomNum = findViewById(R.id.tv_current_room_num);
        tvTotalRoomCnt = findViewById(R.id.tv_total_room_cnt);
        tvPrevRoom = findViewById(R.id.tv_prev_room);
        tvNextRoom = findViewById(R.id.tv_next_room);
        llEmpty = findViewById(R.id.ll_empty);
        rvRoom = findViewById(R.id.rv_room);

    }

    @Override
    public void setListeners() {
        super.setListeners();
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull starts over at position 1 with an empty list, so the reply replaces
                // what was shown.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    currentRowNum = 1;
                    roomList.clear();

                    setData();

                } else {

                    // At the last known position nothing is requested. For example, with
                    // totalRoomCnt 5 and currentRowNum 5, the label is reset to 5 and the spinner
                    // is stopped.
                    if (currentRowNum >= totalRoomCnt) {
                        currentRowNum = totalRoomCnt;
                        tvCurrentRoomNum.setText(currentRowNum+"");
                        srl.setRefreshing(false);
                        Toast.makeText(FdCommunicationListActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Unlike the labels, the bottom pull does not clear roomList, so the next
                    // position's rooms are added below the current ones.
                    currentRowNum++;
                    setData();
                }
            }
        });

        tvPrevRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 1 is the lower bound, so a click there only resets the label.
                if (currentRowNum <= 1) {
                    currentRowNum = 1;
                    tvCurrentRoomNum.setText("1");
                    return;
                }

                // The reply replaces the rooms listed, as with a top pull.
                roomList.clear();
                currentRowNum--;
                setData();
            }
        });

        tvNextRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same bound check as the bottom pull, with no toast and no spinner to
                // stop.
                if (currentRowNum >= totalRoomCnt) {
                    currentRowNum = totalRoomCnt;
                    tvCurrentRoomNum.setText(currentRowNum+"");
                    return;
                }

                roomList.clear();
                currentRowNum++;
                setData();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
    }

    @Override
    public void setBundleData() {
        super.setBundleData();
        productMgrIdx = getIntent().getStringExtra("bundle_product_mgr_idx");
    }

    @Override
    public void setData() {
        super.setData();
        // Notifying first makes a list that the caller has cleared empty on screen at once, before
        // the reply arrives. adapter stays null until the first reply that has rooms.
        if (adapter != null) adapter.notifyDataSetChanged();
        requestRoomNumber();

    }


    /**
     * 커뮤니케이션 - 그룹 대화방 목록
     */
    private void requestRoomNumber() {
        // When offline, no request is made, nothing on screen is updated and the position goes
        // back to the one shown.
        if (!Utility.getInstance().isNetworkAvailable(this)) {
            srl.setRefreshing(false);
            currentRowNum = shownRowNum;
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("product_mgr_idx", productMgrIdx);
            // The position goes out as the lastRow string, so currentRowNum 3 is sent as "3".
            jsonObject.put("lastRow", currentRowNum + "");
            jsonObject.put("pageSize", "20");

            Common.log(TAG, " \nrequestRoomList 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestRoomList(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<CommunicationRoomResult>() {
                @Override
                public void onResponse(Call<CommunicationRoomResult> call, Response<CommunicationRoomResult> response) {

                    // The spinner stops on every HTTP response, including unsuccessful ones and
                    // those with no body, which then return with nothing else changed.
                    srl.setRefreshing(false);

                    if (!response.isSuccessful() || response.body() == null) return;


                    Common.log(TAG, " \nrequestRoomList 결과 값 : \n" + Common.toJson(response.body()));

                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                        CommunicationRoomResult result = response.body();
                        // Rooms are shown only when the dataCnt string is not "0" and the room
                        // list is not empty. getRoomList must be non-null for the size check.
                        if (!result.getDataCnt().equals("0") && result.getRoomList().size() > 0) {
                            llEmpty.setVisibility(View.GONE);
                            roomList.addAll(result.getRoomList());
                            // The adapter is built once over roomList itself, so later changes to
                            // that list need only notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new FdRoomListAdapter(FdCommunicationListActivity.this, roomList, productMgrIdx);
                                rvRoom.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();

                            // The total comes from the first room's totalCnt, which must be a
                            // decimal integer string for Integer.parseInt. It becomes the upper
                            // bound for the next label and the bottom pull.
                            int total = Integer.parseInt(result.getRoomList().get(0).getTotalCnt());
                            tvRoomCnt.setText(BaseTool.numberFormatChange(total + ""));
                            totalRoomCnt = total;
                            tvCurrentRoomNum.setText(BaseTool.numberFormatChange(currentRowNum + ""));
                            tvTotalRoomCnt.setText(BaseTool.numberFormatChange(totalRoomCnt + ""));
                            // A position counts as shown only here, so later rollbacks return to
                            // it.
                            shownRowNum = currentRowNum;

                        } else {
                            // An empty reply shows the empty view only when nothing is listed, so
                            // rooms appended earlier by a bottom pull stay on screen.
                            if (roomList.size() == 0) {
                                llEmpty.setVisibility(View.VISIBLE);
                            }
                        }

                        srl.setRefreshing(false);

                    } else {
                        // Other service codes go to BaseTool.handleErrorCode, and its boolean
                        // result is not used.
                        if (BaseTool.handleErrorCode(FdCommunicationListActivity.this, response.body().getServiceCode())) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommunicationRoomResult> call, Throwable t) {
                    srl.setRefreshing(false);
                    // Rolling back makes the next click or pull step from the last position that
                    // loaded. For example, a next click from 2 sets 3; if the call fails,
                    // currentRowNum returns to 2.
                    currentRowNum = shownRowNum;
                    Toast.makeText(FdCommunicationListActivity.this, "네트워크 오류가 발생했습니다", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen clears the list and reloads the current position.
        // currentRowNum is kept rather than reset to 1.
        roomList.clear();
        setData();
    }

}
