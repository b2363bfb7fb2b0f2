/*
 * Covers FdWriteProjectActivity for new and edited projects, and the delete path from
 * FdProjectDetailActivity's menu, all logged in as the company. The first test fills a new form
 * through the address screen, two date pickers and the text fields, then inspects the saved
 * request. The second test shows an end date before the start date being refused. The third test
 * edits and then deletes project 2. Each save and delete needs confirm() on the app's dialog
 * before the screen finishes.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdProjectDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteProjectActivity;

import org.junit.Test;

/** Job 2: adding, editing and deleting a project. */
public class FdWriteProjectTest extends FdTestCase {

    /**
     * Opens an empty form in mode "0" with no project index, logged in as the company.
     */
    private FdWriteProjectActivity newProject() throws Exception {
        login(COMPANY);
        // The station's "프로젝트 추가하기" button opens the screen with these keys.
        return start(FdWriteProjectActivity.class, withBundle(FdWriteProjectActivity.class,
                "bundle_mode", "0", "bundle_channel_idx", "101", "bundle_project_master_idx", ""));
    }

    @Test
    public void aFilledFormAddsTheProjectToTheChannel() throws Exception {
        FdWriteProjectActivity ac = newProject();
        ((EditText) ac.findViewById(R.id.et_name)).setText("서초 사옥 신축");
        // addressChosen puts a fixed address item into GPS_Manager and returns RESULT_OK without
        // data, so the screen reads the address from GPS_Manager.
        addressChosen(ac, ac.findViewById(R.id.ll_address));
        // Months count from zero: 0 is January and 5 is June, which appear in the request as
        // 2025-01-10 and 2025-06-30.
        pickDate(ac, ac.findViewById(R.id.ll_date_start), 2025, 0, 10);
        pickDate(ac, ac.findViewById(R.id.ll_date_finish), 2025, 5, 30);
        ((EditText) ac.findViewById(R.id.et_cost)).setText("50000000");
        // With every field filled except the manager name, done stays disabled; filling et_admin
        // enables it.
        assertFalse(done(ac).isEnabled());
        ((EditText) ac.findViewById(R.id.et_admin)).setText("홍길동");
        assertTrue(done(ac).isEnabled());

        done(ac).performClick();
        // The save goes through a confirmation dialog, whose positive button is pressed here.
        confirm();
        waitFor(ac::isFinishing);

        JsonObject sent = requests("SET_comm_Project_master_mgr_insert").get(0).getAsJsonObject();
        assertEquals("00000", sent.get("_code").getAsString());
        assertEquals("0", sent.get("mode").getAsString());
        assertEquals("2025-01-10 00:00", sent.get("start_date").getAsString());
        assertEquals("2025-06-30 00:00", sent.get("end_date").getAsString());
        // full_addr joins the road address and the detail with ", ", and hardness carries the
        // item's longitude, 127.036350.
        assertEquals("서울 강남구 테헤란로 152, 3층", sent.get("full_addr").getAsString());
        assertEquals("127.036350", sent.get("hardness").getAsString());
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndCleared() throws Exception {
        FdWriteProjectActivity ac = newProject();
        // The start is 2025-03-01 (month 2) and the end 2025-02-28 (month 1), so the end comes
        // first.
        pickDate(ac, ac.findViewById(R.id.ll_date_start), 2025, 2, 1);
        pickDate(ac, ac.findViewById(R.id.ll_date_finish), 2025, 1, 28);

        // The refusal shows in the app's message dialog, and the end label falls back to its
        // placeholder text.
        assertEquals("기간 설정을 다시 해주세요", dialogMessage());
        assertEquals("공사 마감일", ((TextView) ac.findViewById(R.id.tv_date_finish)).getText().toString());

        pickDate(ac, ac.findViewById(R.id.ll_date_finish), 2025, 2, 1);
        // An end on the same day as the start is accepted and shown as yyyy-MM-dd, so equal days
        // pass the check.
        assertEquals("2025-03-01", ((TextView) ac.findViewById(R.id.tv_date_finish)).getText().toString());
    }

    @Test
    public void theOwnersMenuEditsAndDeletesTheProject() throws Exception {
        login(COMPANY);
        FdProjectDetailActivity detail = start(FdProjectDetailActivity.class, withBundle(FdProjectDetailActivity.class,
                "bundle_channel_idx", "101", "bundle_project_master_idx", "2"));
        // The menu becomes visible only after the project has loaded for this user.
        waitFor(() -> detail.findViewById(R.id.iv_menu).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.iv_menu).performClick();
        choose(detail, "수정하기");
        // follow picks up the edit screen that the menu choice started.
        FdWriteProjectActivity edit = follow(detail, FdWriteProjectActivity.class);
        EditText name = edit.findViewById(R.id.et_name);
        waitFor(() -> name.getText().toString().equals("판교 상가 리모델링"));
        // The edit form loads the stored values, including the end date 2024-12-20.
        assertEquals("2024-12-20", ((TextView) edit.findViewById(R.id.tv_date_finish)).getText().toString());
        name.setText("판교 상가 리모델링 2차");
        assertTrue(done(edit).isEnabled());
        done(edit).performClick();
        confirm();
        waitFor(edit::isFinishing);

        detail.findViewById(R.id.iv_menu).performClick();
        choose(detail, "삭제하기");
        confirm();
        waitFor(detail::isFinishing);

        // The edit and the delete use the same insert route and differ by mode: "1" edits and
        // carries the new name, "2" deletes.
        JsonArray sent = requests("SET_comm_Project_master_mgr_insert");
        assertEquals("1", sent.get(0).getAsJsonObject().get("mode").getAsString());
        assertEquals("판교 상가 리모델링 2차", sent.get(0).getAsJsonObject().get("project_nm").getAsString());
        assertEquals("2", sent.get(1).getAsJsonObject().get("mode").getAsString());
        assertEquals("00000", sent.get(1).getAsJsonObject().get("_code").getAsString());
    }
}
