/*
 * Android screen that edits a list of KeyWord entries received through intent extras and returns
 * it as the activity result. onCreate calls setViews, setListeners, setAppBar and setData in that
 * order; setData must come after setViews because it writes to tvTitle, etItem and rvItems. Text
 * is added with the add button or the keyboard send action, and both paths go through addItem. The
 * items and deletedItems lists are shared by the adapter's delete callback and the done handler.
 * The done button's enabled state is set through checkEnable from the current item count.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdItemAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.ArrayList;

public class FdWriteItemActivity extends BaseActivity {
    private final String TAG = "fd_write_item_ac";

    TextView tvTitle;
    LinearLayout llAddItem;
    EditText etItem;
    RecyclerView rvItems;
    FdItemAdapter adapter;

    // true when the write item type is 4 (work contents)
    boolean isFdWorkContents;

    /**
     * Replaced in setData by the caller's list, and the adapter is built on this same reference,
     * so it must not be reassigned after the adapter exists.
     */
    ArrayList<KeyWord> items = new ArrayList<>();
    /**
     * Collects items removed while isEditMode is set, each with mode changed to "2" before it is
     * added.
     */
    ArrayList<KeyWord> deletedItems = new ArrayList<>();
    /**
     * Read at the end of setData; the delete callbacks read it later, when the user acts.
     */
    boolean isEditMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_write_item);

        setViews();
        setListeners();
        setAppBar();
        setData();
    }

    @Override
    protected void setViews() {
        super.setViews();
        tvTitle = findViewById(R.id.tv_fd_title);
        llAddItem = findViewById(R.id.ll_add_item);
        etItem = findViewById(R.id.et_item);
        rvItems = findViewById(R.id.rv_items);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        llAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // This check does not trim, so whitespace-only text passes here, skips the dialog,
               // and is then ignored by addItem.
               if (etItem.getText() != null && etItem.getText().toString() != null && etItem.getText().toString().length() != 0) {
                   addItem();
               } else {
                   CustomDialog dialog = new CustomDialog(FdWriteItemActivity.this);
                   if (isFdWorkContents) {
                       dialog.setMessage("작업내용을 입력해주세요");
                   } else {
                       dialog.setMessage("내용을 입력해주세요");
                   }
                   dialog.setOneButton("확인", null).create().show();
               }
            }
        });

        etItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the send action adds an item; any other action returns false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    addItem();

                    handled = true;
                }

                return handled;
            }
        });
        etItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enforces the 80-character limit that the work-contents hint also shows.
                BaseTool.checkLength(80, etItem, s.toString(), FdWriteItemActivity.this);
            }
        });

    }

    @Override
    public void setAppBar() {
        super.setAppBar();

        setBackArrow();

        setRightDone(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The result uses the same extra keys as the input. bundle_deleted_items holds
                // only the deletions made on this screen; the caller adds them to its own.
                intent.putExtra("bundle_items", items);
                intent.putExtra("bundle_deleted_items", deletedItems);
                setResult(RESULT_OK, intent);
                // The keyboard is hidden before finish so it does not stay open over the calling
                // screen.
                BaseTool.keyboardHide(FdWriteItemActivity.this);
                finish();

            }
        });
    }

    @Override
    public void setData() {
        super.setData();


        Intent intent = getIntent();
        // Without an intent, the title, items, write item type and edit mode all keep their
        // defaults.
        if (intent == null) return; // error

        if (intent.hasExtra("bundle_title")) {
            tvTitle.setText(intent.getStringExtra("bundle_title"));
        }


        if (intent.hasExtra("bundle_items")) {
            // The extra can be null, in which case addItem creates a new list on the first add.
            items = intent.getParcelableArrayListExtra("bundle_items");
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    Common.log(TAG, (i) + " 번째 아이템 text : " + items.get(i).getText() + ", idx : " + items.get(i).getIdx() + ", mode : " + items.get(i).getMode());
                }
                // The adapter is only created here for a non-empty incoming list; otherwise
                // addItem creates it on the first add.
                if (adapter == null) {
                    adapter = new FdItemAdapter(this, items, new FdItemAdapter.OnResult() {
                        @Override
                        public void finish(int cnt, int pos) {
                            Common.log(TAG, "지워졌군 cnt : " + cnt + ", index : " + pos);
                            // The position is checked against the list size before items.get so an
                            // out-of-range index does not throw.
                            if (pos != -1 && pos < items.size()) {
                                if (isEditMode) {
                                    KeyWord deleteItem = items.get(pos);
                                    deleteItem.setMode("2");
                                    deletedItems.add(deleteItem);
                                }
                                if (isFdWorkContents) {
                                    // Only work contents re-checks done after a delete, passing
                                    // cnt - 1; a cnt of 1 becomes 0 and disables done.
                                    checkEnable(cnt - 1);
                                }

                            }
                        }
                    });
                    rvItems.setAdapter(adapter);
                }

                // A non-empty incoming list enables done at once.
                checkEnable(items.size());
            }
        }

        // Checked after the adapter is built, which is fine because the callback reads
        // isFdWorkContents only when a delete happens.
        if (intent.getIntExtra("bundle_write_item_type", 0) == 4) {
            isFdWorkContents = true;
            etItem.setHint("작업 내용 입력 (80자)");
        }


        isEditMode = intent.getBooleanExtra("bundle_is_edit_mode", false);

    }

    private void addItem() {
        // Trims before testing, so blank input is dropped silently and no dialog is shown.
        if (etItem.getText() == null || etItem.getText().toString().trim().length() == 0) {
            Common.log(TAG, "빼애애액!");
            return;
        }

        if (items == null) items = new ArrayList<>();
        // Stores the untrimmed text with mode "0", unlike the "2" set on deleted items.
        KeyWord item = new KeyWord(etItem.getText().toString(), "", "0");
        items.add(item);

        if (adapter == null) {
            // Same callback as in setData; a change to delete handling must be made in both
            // places.
            adapter = new FdItemAdapter(FdWriteItemActivity.this, items, new FdItemAdapter.OnResult() {
                @Override
                public void finish(int cnt, int pos) {
                    Common.log(TAG, "지워졌군 cnt : " + cnt + ", index : " + pos);
                    if (pos != -1 && pos < items.size()) {
                        if (isEditMode) {
                            KeyWord deleteItem = items.get(pos);
                            deleteItem.setMode("2");
                            deletedItems.add(deleteItem);
                        }
                        if (isFdWorkContents) {
                            checkEnable(cnt - 1);
                        }

                    }
                }
            });
            rvItems.setAdapter(adapter);
        }
        // Notifies only the appended row; with 3 items the new one is at position 2.
        adapter.notifyItemInserted(items.size() - 1);
        etItem.setText("");
        etItem.requestFocus();
        etItem.setSelection(0);

        // The list holds at least one item at this point, so done is always enabled.
        checkEnable(items.size());
    }

    /**
     * Any count above zero enables done; zero or a negative count disables it.
     */
    private void checkEnable(int cnt) {
        Common.log(TAG, "확인해서 " + (cnt > 0) + "넘겼다");
        setEnableRightDone(cnt > 0);
    }


}
