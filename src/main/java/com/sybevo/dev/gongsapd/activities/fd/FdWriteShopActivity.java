/*
 * Form screen for creating or, when the bundle's mode is "1", editing a shop product entry: up to
 * five images, a product type, keywords, a quantity with its unit, a price, a title and a body.
 * Text watchers and picker results copy each value into fields, and checkEnable enables the done
 * button only when every value is present. In edit mode, setData loads the existing entry and
 * fills the form, with isSetting raised so the watchers stay quiet. Submitting runs a strict chain
 * of calls, each started only from the previous one's success callback: registerFdShop posts the
 * text fields, registerImages uploads each image without a file index one at a time, and
 * requestRemoveImage deletes the server images the user removed. The chain ends by closing the
 * screen or by opening the detail screen.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.rennevio.imagepicker.features.ImagePicker;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.KeywordActivity;
import com.sybevo.dev.gongsapd.adapters.fd.FdOneImagesAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.fd.FdNumberTypeDialog;
import com.sybevo.dev.gongsapd.dialogs.fd.FdShopTypeDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.fd.CommunicationImageResult;
import com.sybevo.dev.gongsapd.result.fd.shop.FdShopWriteResult;
import com.sybevo.dev.gongsapd.result.fd.shop.ShopDetailResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdWriteShopActivity extends BaseActivity {

	private final String TAG = "fd_write_shop_ac";

    ImageView ivAddImages;

    /**
     * Identifiers read from the launching bundle; productMgrIdx defaults to "" and is overwritten
     * with the server's product index after a successful registration, so image uploads and the
     * detail screen use that index.
     */
    String distributorIdx;
    String channelIdx;
    String productMgrIdx;
    /**
     * Sent unchanged as "mode" in the register request; "1" also switches the screen into edit
     * mode.
     */
    String mode;

    RecyclerView rvImages;
    LinearLayout llShopType;
    TextView tvSelectedShopType;
    LinearLayout llKeyword;
    TextView tvKeyword;
    EditText etNumber;
    LinearLayout llNumberType;
    TextView tvNumberType;
    EditText etCost;
    EditText etTitle;
    EditText etContents;
    boolean isEditMode;

    /**
     * Hold server codes as strings ("1" to "3" for type, "1" to "7" for unit), not the labels the
     * user sees.
     */
    String shopType, numberType;
    /**
     * Mirror the four edit texts; watchers or setShopDetailView write them, and checkEnable and
     * registerFdShop read them.
     */
    String number, cost, title, contents;
    /**
     * Comma-joined keyword text as sent to the server; keywords is the parsed list used only to
     * build the label.
     */
    String keywordsStr;
    ArrayList<KeyWord> keywords;

    /**
     * Shared guard: while true, every text watcher returns at once, so programmatic setText calls
     * neither recurse nor run validation midway.
     */
    boolean isSetting;

    String productIdx;

	FdOneImagesAdapter adapter;
	/**
	 * Caps the total image count; the gallery is only asked for the slots still free.
	 */
	int maxImageCnt = 5;

	/**
	 * Holds server images (URL and file index, no bitmap) and newly picked images (bitmap)
	 * together; this same list object is handed to the adapter.
	 */
	ArrayList<ImgFile> imageList = new ArrayList<>();
	/**
	 * Server images the user removed in edit mode; requestRemoveImage deletes them on the server
	 * after the uploads finish.
	 */
	ArrayList<ImgFile> deletedImageList = new ArrayList<>();

    /**
     * Cursors for the sequential upload and delete chains; each successful request advances its
     * cursor by one.
     */
    int imageIndex = 0;
    int deletedImageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_write_shop);

        // Views must be bound before listeners attach, and the bundle must be read before
        // isEditMode is tested.
        setViews();
        setListeners();
        setAppBar();
        setBundleData();

        // In create mode nothing is loaded and the form starts empty.
        if (isEditMode) {
            setData();
        }

    }

    @Override
    protected void setViews() {
        super.setViews();

        ivAddImages = (ImageView) findViewById(R.id.iv_add_images);

        rvImages = (RecyclerView) findViewById(R.id.rv_iamges);
        llShopType = (LinearLayout) findViewById(R.id.ll_shop_type);
        tvSelectedShopType = (TextView) findViewById(R.id.tv_selected_shop_type);
        llKeyword = (LinearLayout) findViewById(R.id.ll_keyword);
        tvKeyword = (TextView) findViewById(R.id.tv_keyword);
        etNumber = (EditText) findViewById(R.id.et_number);
        llNumberType = (LinearLayout) findViewById(R.id.ll_number_type);
        tvNumberType = (TextView) findViewById(R.id.tv_number_type);
        etCost = (EditText) findViewById(R.id.et_cost);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContents = (EditText) findViewById(R.id.et_contents);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // Each tappable row opens its own picker, dialog or screen; the result arrives later
        // through a callback or onActivityResult.
        ivAddImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImagesFromGallery();
            }
        });

        llShopType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShopTypeDialog();
            }
        });

        llKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToKeywordActivity();
            }
        });

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 셋업중이면 종료
                if (isSetting) {
                    return;
                }
                // Raised before any setText below, so the watcher call that setText triggers
                // returns at once.
                isSetting = true;

                number = s.toString();
                // checkMaxNum may return a changed string; only when it differs is the field
                // rewritten, which keeps the user's cursor in place for normal input.
                number = BaseTool.checkMaxNum(FdWriteShopActivity.this, number);
                if (!number.equals(s.toString())) {
                    etNumber.setText(number);
                    // setText moves the cursor to the start, so it is put back at the end.
                    etNumber.setSelection(etNumber.length());
                }
                checkEnable();
                isSetting = false;
            }
        });

        llNumberType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNumberTypeDialog();
            }
        });

        etCost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 셋업중이면 종료
                if (isSetting) {
                    return;
                }
                isSetting = true;

                // Same clamp-and-rewrite pattern as the number field.
                cost = BaseTool.checkMaxNum(FdWriteShopActivity.this, s.toString());
                if (!cost.equals(s.toString())) {
                    etCost.setText(cost);
                    etCost.setSelection(etCost.length());
                }

                checkEnable();
                isSetting = false;
            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 셋업중이면 종료
                if (isSetting) {
                    return;
                }
                isSetting = true;

                // 100자 이내 제한
                title = BaseTool.checkLength(100, etTitle, s.toString(), FdWriteShopActivity.this);
                // checkLength is handed the EditText itself, and isSetting is already true here,
                // so any text it writes back returns early from this watcher.
                checkEnable();
                isSetting = false;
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
                // 셋업중이면 종료
                if (isSetting) {
                    return;
                }
                isSetting = true;

                // The body is stored unchanged; it only has to be non-empty for the done button.
                contents = s.toString();
                checkEnable();
                isSetting = false;
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();

        setBackArrow();

        // The done button only opens a confirmation; registration starts solely from the positive
        // button.
        setRightDone(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessage("등록하시겠습니까?")
                        .setPositiveButton("확인", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                registerFdShop();
                                // The dialog is dismissed after the asynchronous request has been
                                // queued, not after it completes.
                                dialog.dialog.dismiss();
                            }
                        }).setNegativeButton("취소", null).create().show();
            }
        });
    }

    @Override
    public void setBundleData() {
        super.setBundleData();

        // The intent must carry a Bundle under "bundle" with a mode string; only the product
        // manager index has a default.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        distributorIdx = bundle.getString("bundle_distributor_idx");
        channelIdx = bundle.getString("bundle_channel_idx");
        productMgrIdx = bundle.getString("bundle_product_mgr_idx", "");
        mode = bundle.getString("bundle_mode");

        // Exactly "1" means edit; any other mode value means create.
        isEditMode = mode.equals("1") ? true : false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the stored entry for editing; with no network it returns silently, and any non-success
     * result leaves the form empty.
     */
    @Override
    public void setData() {
        super.setData();

        // Cleared first so a reload does not stack the server images on top of earlier ones.
        if (imageList != null) {
            imageList.clear();
        }

        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("channel_idx", channelIdx);
            json.put("product_mgr_idx", "" + productMgrIdx);

            Common.log(TAG, " \nrequestFdShopDetailInfo 보내는 값 : \n" + Common.toJson(json));

            NetworkManager.getInstance().createApi().requestFdShopDetailInfo
                    (Utility.getInstance().convertJsonData(json)).enqueue(new Callback<ShopDetailResult>() {
                @Override
                public void onResponse(Call<ShopDetailResult> call, Response<ShopDetailResult> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestFdShopDetailInfo 결과 값 : \n" + Common.toJson(response.body()));

                        // Only a success code fills the form; other codes go to handleErrorCode,
                        // and a transport failure is ignored.
                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            setShopDetailView(response.body());
                        } else {
                            if (BaseTool.handleErrorCode(FdWriteShopActivity.this, response.body().getServiceCode())) {
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShopDetailResult> call, Throwable t) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every control from the server result. isSetting stays true throughout, so the watchers
     * ignore these setText calls and the fields are assigned directly; checkEnable runs once at
     * the end.
     */
    private void setShopDetailView(final ShopDetailResult result) {
        isSetting = true;

        imageList.clear();
        imageList.addAll(result.getProductImageList());

        // The adapter is created lazily. This variant gets the flags true and false and records
        // deleted server images, so edits can be mirrored on the server.
        if (adapter == null) {
            adapter = new FdOneImagesAdapter(this, imageList, new FdOneImagesAdapter.CheckEnableInterface() {
                @Override
                public void checkNum(int listSize, int deletePosition) {
                    // listSize is the count before removal, so a value of 1 means no image is left
                    // and the done button is disabled.
                    if (listSize - 1 <= 0) {
                        checkEnable(false); // 버튼 비활성화
                    }

                    // An image with no bitmap but a non-empty URL came from the server; only such
                    // images need a later server-side delete, while new picks are simply dropped.
                    if (imageList.get(deletePosition).getBitmap() == null &&
                            imageList.get(deletePosition).getImageUrl() != null &&
                            imageList.get(deletePosition).getImageUrl().length() > 0) { // 삭제하려는게 서버에 있던 사진이면
                        deletedImageList.add(imageList.get(deletePosition));
                    }
                }
            }, true, false);
            rvImages.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

        // Code to label mapping; an unknown code leaves the label unchanged, but it is still
        // restyled below.
        shopType = result.getProductTypeIdx(); // 1은 판매, 2는 임대, 3은 중고
        switch (shopType) {
            case "1":
                tvSelectedShopType.setText("판매");
                break;
            case "2":
                tvSelectedShopType.setText("임대");
                break;
            case "3":
                tvSelectedShopType.setText("중고");
                break;
        }
        // The setTextAppearance(int) overload exists only from API 23; older devices use the
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT < 23) {
            tvSelectedShopType.setTextAppearance(FdWriteShopActivity.this,
                    R.style.NormalBlack_Bold_15sp);
        } else {
            tvSelectedShopType.setTextAppearance(R.style.NormalBlack_Bold_15sp);
        }

        keywordsStr = result.getProductKeywords();
        keywords = new ArrayList<>();
        // Splitting "a,b,c" gives three keywords, and the label below becomes "a 외 2건" (first
        // keyword plus a count of the rest).
        String[] keywordStrArr = keywordsStr.split(",");

        for (String keywordStr : keywordStrArr) {
            keywords.add(new KeyWord(keywordStr));
        }

        // 키워드 출력
        if (keywords.size() == 1) {
            tvKeyword.setText(keywords.get(0).getText());
        } else {
            tvKeyword.setText("" + keywords.get(0).getText() + " 외 " + (keywords.size() - 1) + "건");
        }

        if (Build.VERSION.SDK_INT < 23) {
            tvKeyword.setTextAppearance(FdWriteShopActivity.this,
                    R.style.NormalBlack_Bold_15sp);
        } else {
            tvKeyword.setTextAppearance(R.style.NormalBlack_Bold_15sp);
        }

        // Because isSetting is true, this setText skips checkMaxNum, so the server value is kept
        // as is.
        number = result.getProductUnitValue();
        etNumber.setText(number);

        numberType = result.getProductUnitIdx();
        // Mirror of the mapping in showNumberTypeDialog; the two must be changed together.
        switch (numberType) {
            case "1":
                tvNumberType.setText("개");
                break;
            case "2":
                tvNumberType.setText("kg");
                break;
            case "3":
                tvNumberType.setText("명");
                break;
            case "4":
                tvNumberType.setText("건");
                break;
            case "5":
                tvNumberType.setText("일");
                break;
            case "6":
                tvNumberType.setText("주");
                break;
            case "7":
                tvNumberType.setText("월");
                break;
        }

        // The bold style is applied unless numberType holds that literal string.
        if (!numberType.equals("단위설정")) {
            if (Build.VERSION.SDK_INT < 23) {
                tvNumberType.setTextAppearance(FdWriteShopActivity.this,
                        R.style.NormalBlack_Bold_15sp);
            } else {
                tvNumberType.setTextAppearance(R.style.NormalBlack_Bold_15sp);
            }
        }

        cost = result.getProductPrice();
        etCost.setText(cost);

        title = result.getTitle();
        etTitle.setText(title);

        contents = result.getBody();
        etContents.setText(contents);

        // The guard must be lowered before checkEnable, so that later typing is validated again.
        isSetting = false;

        checkEnable();
    }

	/* 갤러리에서 사진 가져오기 */
	private void getImagesFromGallery() {
		// Free slots = cap minus current count; with 3 images, the picker is allowed 2 more.
		int maxNum = maxImageCnt;
		int currentImages = imageList.size();

		if (maxNum - currentImages <= 0) {
			Toast.makeText(this, "이미지는 최대 5장까지 넣을 수 있습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		// The third argument is the number of images still allowed.
		BaseTool.getImageFromGallery(this, 5, maxNum - currentImages);
	}


	/* 인텐트로 받은 이미지 처리 */
	private void setImages(Intent data) {
		// GIFs are filtered out, so fewer images than were picked may be added.
		List<ImgFile> result = BaseTool.getImageListWithoutGif(this, ImagePicker.getImages(data));

		Common.log(TAG, "이미지 갯수 : " + result.size());

		// New picks are appended after any server images, so upload order follows display order.
		imageList.addAll(result);

		if (adapter == null) {
			// Reached only when no adapter exists yet (create mode, or edit mode before the load
			// finished); this callback does not track deletions.
			adapter = new FdOneImagesAdapter(this, imageList, new FdOneImagesAdapter.CheckEnableInterface() {
				@Override
				public void checkNum(int listSize, int deletePosition) {
					// listSize is the count before this removal, so 1 means the last image is going.
					if (listSize - 1 <= 0) { // 아무 사진도 없으면 비활성화
						checkEnable(false);
					}
				}
			});
			rvImages.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		// A full recheck, because adding an image may be the last missing value.
		checkEnable();
	}



	/**
	 * The dialog returns the chosen label; the label is shown and then converted to the type code
	 * sent to the server.
	 */
	private void showShopTypeDialog() {
		FdShopTypeDialog dialog = new FdShopTypeDialog();
		dialog.setDialogResult(new FdShopTypeDialog.OnFeedFilterDialogResult() {
			@Override
			public void finish(String selectedType) {
				tvSelectedShopType.setText(selectedType);
				Common.log(TAG, "판매유형 바뀌었다!!!" + selectedType);

				if (Build.VERSION.SDK_INT < 23) {
					tvSelectedShopType.setTextAppearance(FdWriteShopActivity.this,
							R.style.NormalBlack_Bold_15sp);
				} else {
					tvSelectedShopType.setTextAppearance(R.style.NormalBlack_Bold_15sp);
				}

				// An unrecognised label leaves the previous shopType in place.
				switch (selectedType) {
					case "판매":
						shopType = "1";
						break;
					case "임대":
						shopType = "2";
						break;
					case "중고":
						shopType = "3";
						break;
				}

				Common.log(TAG, "판매유형 숫자 : " + shopType);
				checkEnable();
			}
		});
		dialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * Opens the keyword editor with request code 3, handled in onActivityResult, and a maximum of
	 * 30 passed as "max".
	 */
	private void moveToKeywordActivity() {
		Intent intent = new Intent(this, KeywordActivity.class);
		intent.putExtra("title", "키워드");
		intent.putExtra("right_okay", true);
		intent.putExtra("max", 30);

		// 기존 설정된 값이 있으면 첨부
		if (keywordsStr != null && keywordsStr.length() > 0 &&
				tvKeyword.getCurrentTextColor() == getResources().getColor(R.color.normalblack)) {
			// Existing keywords are prefilled only when the label shows the normalblack color, a
			// color test that separates a real value from the placeholder.
			intent.putExtra("bundle_tags", keywordsStr.split(","));
		}
		startActivityForResult(intent, 3);
	}

	/* 키워드 화면 결과 처리 */
	private void setKeywords(Intent data) {
		// The result comes back as one comma-joined string, even though the prefill was sent as an
		// array; it is parsed the same way as in setShopDetailView.
		keywordsStr = data.getStringExtra("bundle_tags");
		Common.log(TAG, "받은 것 : " + keywordsStr);
		keywords = new ArrayList<>();

		String[] keywordStrArr = keywordsStr.split(",");

		for (String keywordStr : keywordStrArr) {
			keywords.add(new KeyWord(keywordStr));
		}

		// 키워드 출력
		if (keywords.size() == 1) {
			tvKeyword.setText(keywords.get(0).getText());
		} else {
			tvKeyword.setText("" + keywords.get(0).getText() + " 외 " + (keywords.size() - 1) + "건");
		}

		if (Build.VERSION.SDK_INT < 23) {
			tvKeyword.setTextAppearance(FdWriteShopActivity.this,
					R.style.NormalBlack_Bold_15sp);
		} else {
			tvKeyword.setTextAppearance(R.style.NormalBlack_Bold_15sp);
		}
		checkEnable();
	}



	/**
	 * Same label-to-code pattern as the shop type, with seven units mapped to codes 1 to 7.
	 */
	private void showNumberTypeDialog() {
		FdNumberTypeDialog dialog = new FdNumberTypeDialog();
		dialog.setDialogResult(new FdNumberTypeDialog.OnFeedFilterDialogResult() {
			@Override
			public void finish(String selectedUnit) {
				tvNumberType.setText(selectedUnit);
				if (Build.VERSION.SDK_INT < 23) {
					tvNumberType.setTextAppearance(FdWriteShopActivity.this,
							R.style.NormalBlack_Bold_15sp);
				} else {
					tvNumberType.setTextAppearance(R.style.NormalBlack_Bold_15sp);
				}

				switch (selectedUnit) {
					case "개":
						numberType = "1";
						break;
					case "kg":
						numberType = "2";
						break;
					case "명":
						numberType = "3";
						break;
					case "건":
						numberType = "4";
						break;
					case "일":
						numberType = "5";
						break;
					case "주":
						numberType = "6";
						break;
					case "월":
						numberType = "7";
						break;
				}
				checkEnable();
			}
		});
		dialog.show(getSupportFragmentManager(), "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Common.log(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode +
				", data있다 : " + (data != null));

		// Only successful results with data are handled: request 5 delivers picked images and
		// request 3 delivers keywords; super is always called.
		if (resultCode == RESULT_OK) {
			if (data != null) {

				switch (requestCode) {
					case 5: // 이미지 가져온 값
						setImages(data);
						break;

					case 3: // 키워드 저장한 값
						setKeywords(data);
						break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


    // 값 체크해서 완료 버튼 활성화/비활성화
    private void checkEnable(boolean isEnable) {
		// Used by the adapter callbacks to force the button off without running the full
		// validation.
		setEnableRightDone(isEnable);
    }

    private void checkEnable() {
        // Starts disabled, and each failed check returns early, so the button is enabled only when
        // all eight checks pass, in the order shown.
        setEnableRightDone(false);

        // 모든 값 체크
        if (imageList.size() == 0) {
            Common.log(TAG, "사진 없어서 빽!");
            return;
        }
        if (shopType == null || shopType.length() == 0) {
            Common.log(TAG, "판매 유형 없어서 빽!");
            return;
        }
        // Keywords are judged by their label: an empty label or the placeholder's agreelightgray
        // color counts as missing.
        if (tvKeyword == null || tvKeyword.length() == 0 ||
				tvKeyword.getCurrentTextColor() == getResources().getColor(R.color.agreelightgray)) {
            Common.log(TAG, "키워드 없어서 빽!");
            return;
        }
        if (number == null || number.length() == 0) {
            Common.log(TAG, "숫자 없어서 빽!");
            return;
        }
        if (numberType == null || numberType.length() == 0) {
            Common.log(TAG, "단위 없어서 빽!");
            return;
        }
        if (cost == null || cost.length() == 0) {
            Common.log(TAG, "가격 없어서 끝");
            return;
        }
        if (title == null || title.length() == 0) {
            Common.log(TAG, "제목 없어서 빽!");
            return;
        }
        if (contents == null || contents.length() == 0) {
            Common.log(TAG, "내용 없어서 빽!");
            return;
        }
        setEnableRightDone(true);
    }




    /**
     * Posts the text fields; product_stats is always "1", and mode lets the same request serve
     * both create and edit.
     */
    private void registerFdShop() {
        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("mode", mode);
            json.put("product_mgr_idx", productMgrIdx);
            json.put("product_type_idx", shopType);
            json.put("product_unit_idx", numberType);
            json.put("product_price", cost);
            json.put("title", title);
            json.put("body", contents);
            json.put("product_stats", "1");
            json.put("product_unit_value", number);
            json.put("product_keyword", keywordsStr);



            Common.log(TAG, " \nregisterFdShop 보내는 값 : \n" + Common.toJson(json));

            NetworkManager.getInstance().createApi().registerFdShop
                    (Utility.getInstance().convertJsonData(json)).enqueue(new Callback<FdShopWriteResult>() {
                @Override
                public void onResponse(Call<FdShopWriteResult> call, Response<FdShopWriteResult> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        FdShopWriteResult shopResult = response.body();
                        Common.log(TAG, " \nregisterFdShop 결과 값 : \n" + Common.toJson(shopResult));

                        if (shopResult.getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            // 등록 성공
                            productIdx = shopResult.getProductIdx();
                            // The returned index replaces productMgrIdx, so the uploads that
                            // follow and the detail screen attach to this product.
                            productMgrIdx = shopResult.getProductIdx();

                            // Image uploads start only after the text registration succeeds.
                            registerImages();
                        } else {
                            // handleErrorCode returning true means it handled the code itself;
                            // otherwise a generic failure toast is shown.
                            if (BaseTool.handleErrorCode(FdWriteShopActivity.this, shopResult.getServiceCode())) {
                                return;
                            }
                            Toast.makeText(FdWriteShopActivity.this, "등록 실패", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<FdShopWriteResult> call, Throwable t) {
                    Toast.makeText(FdWriteShopActivity.this, "등록 실패", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one image per call and recurses from the success callback, so uploads run strictly
     * in order. Images that already have a file index are skipped.
     */
    private void registerImages() {
        // Reached when the images that remain are all already on the server; this path goes
        // straight to the deletions.
        if (imageIndex >= imageList.size()) {
            requestRemoveImage();
            return;
        }
        // 서버에 이미 등록되어서 fileidx가 있으면 패스.
        if (imageList.get(imageIndex).getFileIdx() != null &&
                imageList.get(imageIndex).getFileIdx().length() > 0) {
            imageIndex++;
            registerImages();
            return;
        }

        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        // On API levels above 9, replaces this thread's StrictMode policy with one that permits
        // all operations.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            // Each upload carries the image's type name and Base64 data, plus productMgrIdx to
            // link it to the product.
            json.put("temp_type_idx", TypeIndexValue.FILE_PARTNER_PRODUCT);

            json.put("sort", "");
            json.put("type_name", imageList.get(imageIndex).getTypeName());
            json.put("imageData", imageList.get(imageIndex).getStrBase64());
            json.put("product_mgr_idx", productMgrIdx);


            Common.log(TAG, " \nregisterFdShopImage 보내는 값 : \n" + Common.toJson(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<CommunicationImageResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().registerFdShopImage
                    (Utility.getInstance().convertJsonData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-success code or a transport failure ends the chain with a toast, and the screen
        // stays open.
        call.enqueue(new Callback<CommunicationImageResult>() {
            @Override
            public void onResponse(Call<CommunicationImageResult> call, Response<CommunicationImageResult> response) {
                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, TAG, "respCode = " + response.code()
                            + ", serviceCode = " + response.body().getServiceCode()
                            + ", dataCnt = " + response.body().getDataCnt());

                    String serviceCode = response.body().getServiceCode();

                    if (serviceCode != null) {
                        if (serviceCode.equals(RespCode.RESP_SUCCESS)) {

                            Common.log(TAG, " \nregisterFdShopImage 결과 값 : \n" + Common.toJson(response.body()));

                            imageIndex++;

                            // After the last upload, edit mode goes on to server-side deletions,
                            // while create mode opens the detail screen.
                            if (imageIndex >= imageList.size()) {
                                // 글쓰기 종료 후 화면 이동.
                                // 만약 글쓰기 수정 모드면 지운 사진을 서버에서도 지우고 종료
                                if (isEditMode) {
                                    requestRemoveImage();
                                } else {
                                    goToFdShopDetailActivity();
                                }

                            } else { // 이미지 더 남았으면 다시
                                registerImages();
                            }

                        } else {
                            if (BaseTool.handleErrorCode(FdWriteShopActivity.this, serviceCode)) {
                                return;
                            }
                            Toast.makeText(FdWriteShopActivity.this, "이미지 등록 실패", Toast.LENGTH_SHORT).show();
                            Common.log(Log.ERROR, TAG, "onResponse() fail -> code = " + response.code() + ", serviceCode = " + serviceCode);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommunicationImageResult> call, Throwable t) {
                Toast.makeText(FdWriteShopActivity.this, "이미지 등록 완전 실패", Toast.LENGTH_SHORT).show();
                Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Deletes removed server images one per call, using each image's stored type index and file
     * index. Each success advances the cursor and recurses, and the screen closes once the list is
     * exhausted.
     */
    private void requestRemoveImage() {
        // With nothing to delete (always the case in create mode), the screen closes at once.
        if (deletedImageIndex >= deletedImageList.size()) {
            finishEditing();
            return;
        }

        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("temp_type_idx", deletedImageList.get(deletedImageIndex).getImageTypeIndex());
            json.put("file_idx", deletedImageList.get(deletedImageIndex).getFileIdx());

            Common.log(TAG, " \nrequestRemoveImage 보내는 값 : \n" + Common.toJson(json));

            NetworkManager.getInstance().createApi().requestRemoveImage
                    (Utility.getInstance().convertJsonData(json)).enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestRemoveImage 결과 값 : \n" + Common.toJson(response.body()));

                        String serviceCode = response.body().getServiceCode();

                        if (response.body() != null) {
                            // A non-success code stops the chain, and the screen stays open.
                            if (serviceCode.equals(RespCode.RESP_SUCCESS)) {

                                deletedImageIndex++;
                                requestRemoveImage();
                            } else {
                                if (BaseTool.handleErrorCode(FdWriteShopActivity.this, response.body().getServiceCode())) {
                                    return;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /* 작성 화면 종료 */
    private void finishEditing() {

        // Closes without opening another screen, returning to whatever launched this one.
        finish();
    }



    private void goToFdShopDetailActivity() {
        // At this point productMgrIdx holds the index the server returned at registration.
        Common.log(TAG, "distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx + ", productIdx : " + productMgrIdx);
        NavigationActivities.goToFdShopDetailActivity(this, distributorIdx, channelIdx, productMgrIdx);
        // Finishing removes the form, so going back from the detail screen does not return to it.
        finish();
    }



	@Override
	protected void onDestroy() {
		super.onDestroy();

        // Only bitmaps of locally picked images exist; they are recycled and cleared to free their
        // memory when the screen goes away.
        for (ImgFile imgFile : imageList) {
            if (imgFile.getBitmap() != null) {
				imgFile.getBitmap().recycle();
				imgFile.setBitmap(null);
			}
        }

        for (ImgFile imgFile : deletedImageList) {
            if (imgFile.getBitmap() != null) {
                imgFile.getBitmap().recycle();
                imgFile.setBitmap(null);
            }
        }
	}




    @Override
    public void onBackPressed() {
        // Leaving needs confirmation; the message depends on the mode, and only the positive
        // button runs the default back behaviour.
        final CustomDialog dialog = new CustomDialog(getContext());

        if (isEditMode) {
            dialog.setMessage("수정을 정말 중단하시겠습니까?");
        } else {
            dialog.setMessage("작성을 정말 중단하시겠습니까?");
        }

        dialog.setPositiveButton("확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FdWriteShopActivity.super.onBackPressed();
                dialog.dialog.dismiss();
            }
        }).setNegativeButton("취소", null).create().show();
    }
}
