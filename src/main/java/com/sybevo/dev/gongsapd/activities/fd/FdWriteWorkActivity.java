/*
 * Lets the user create or edit one daily work record (images, work date, weather, process rate,
 * memo, and lists of work contents, labor, materials and equipment) and submits it to the server
 * as a chain of sequential requests. onCreate wires views and listeners and reads the launch
 * bundle; in edit mode ("1"), setData fills every field from the server first. Each input change
 * calls checkEnable, which turns on the app bar done button only when images, date, weather, rate
 * and at least one work content are present. Confirming runs registerWork, then registerWorkToday,
 * registerFdDetailWorkToday, registerFdWorkTodayImages and, in edit mode, removeFdWorkTodayImages,
 * each advancing only from the previous step's success callback. The progress indexes are fields,
 * so a repeated submit resumes from the first item not yet sent.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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
import com.sybevo.dev.gongsapd.dialogs.fd.FdDatePickerDialog;
import com.sybevo.dev.gongsapd.dialogs.fd.FdWeatherTypeDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.fd.FdRequestImageResult;
import com.sybevo.dev.gongsapd.result.fd.project.WorkDetailResult;
import com.sybevo.dev.gongsapd.result.fd.project.WorkTodayDetailResult;
import com.sybevo.dev.gongsapd.result.fd.project.WorkTodayResult;
import com.sybevo.dev.gongsapd.result.fd.project.WorkWriteResult;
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

public class FdWriteWorkActivity extends BaseActivity {

	private final String TAG = "fd_write_work_ac";

	//상단 이미지 버튼
	ImageView ivAddImages;
	RecyclerView rvImages;

	FdOneImagesAdapter adapter;

	/**
	 * Upper bound on images; getImagesFromGallery asks the picker only for the slots still free.
	 */
	int maxImageCnt = 5;

	//선택 가능 항목
	LinearLayout llDate;
	TextView tvDate;
	LinearLayout llWeather;
	TextView tvWeather;
	EditText etPercentage;

	LinearLayout llWorkContents;
	TextView tvWorkContents;
	LinearLayout llNomus;
	LinearLayout llMaterials;
	LinearLayout llTools;
	TextView tvNomus;
	TextView tvMaterials;
	TextView tvTools;
	EditText etMemo;

	//수정 모드
	boolean isEditMode;
	/**
	 * Sent unchanged as "mode" by registerWork and checked again in registerFdWorkTodayImages to
	 * choose between finishing and deleting removed images.
	 */
	String mode; //1 : 수정, 0: 추가
	/**
	 * Replaced by the server's value after registerWork succeeds, and every later request in the
	 * submit chain sends it.
	 */
	String projectDetailIdx;
	String projectMasterIdx;
	String channelIdx;

	//기본 정보
	ArrayList<ImgFile> imageList = new ArrayList<>();
	/**
	 * Filled by the adapter callback in edit mode with images the user removed;
	 * removeFdWorkTodayImages deletes them on the server after all uploads.
	 */
	ArrayList<ImgFile> deletedImageList = new ArrayList<>();
	/**
	 * Kept as "yyyy.MM.dd" for display; registerWork turns the dots into dashes before sending.
	 */
	String date;
	/**
	 * Holds a weather code "1" to "5", not the display name; setData and showWeatherDialog
	 * translate between the two.
	 */
	String weather;
	/**
	 * Raw text of etPercentage, assigned only through its TextWatcher.
	 */
	String percentage;

	//작업 내용
	ArrayList<KeyWord> workContents = new ArrayList<>();
	/**
	 * Labor, material and equipment lists are sent by registerFdDetailWorkToday in this order,
	 * tagged with project_item_idx "1", "2" and "3".
	 */
	ArrayList<KeyWord> nomus = new ArrayList<>();
	ArrayList<KeyWord> materials = new ArrayList<>();
	ArrayList<KeyWord> tools = new ArrayList<>();

	String memo;

	//공통
	boolean isWorkRegistered;
	/**
	 * Cursor into imageList for the upload chain; it is never reset, so a later submit continues
	 * after the last uploaded image.
	 */
	int imagesIndex;
	/**
	 * Cursor into deletedImageList for the removal chain, kept across attempts like imagesIndex.
	 */
	int deletedImageIndex;


	//추가 시 쓰이는 index
	int workContentsIndex = 0;
	/**
	 * These cursors, together with workContentsIndex, advance only after an item is sent
	 * successfully or skipped.
	 */
	int nomusIndex = 0;
	int materialsIndex = 0;
	int toolsIndex = 0;

	//삭제된 내용
	ArrayList<KeyWord> deletedWorkContents = new ArrayList<>();
	/**
	 * Edit mode only: items the item screen reports as deleted, accumulated here until the confirm
	 * dialog merges them back into the main lists so each is sent with its own mode.
	 */
	ArrayList<KeyWord> deletedNomus = new ArrayList<>();
	ArrayList<KeyWord> deletedMaterials = new ArrayList<>();
	ArrayList<KeyWord> deletedTools = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fd_write_work);
		setViews();
		setListeners();
		setAppBar();
		// Runs last because in edit mode it triggers setData, which writes into the views that
		// setViews looked up.
		setBundleData();
	}

	@Override
	protected void setViews() {
		super.setViews();
		ivAddImages = findViewById(R.id.iv_add_images);
		rvImages = findViewById(R.id.rv_images);

		llDate = findViewById(R.id.ll_date);
		tvDate = findViewById(R.id.tv_date);
		llWeather = findViewById(R.id.ll_weather);
		tvWeather = findViewById(R.id.tv_weather);
		etPercentage = findViewById(R.id.et_percentage);

		llWorkContents = findViewById(R.id.ll_work_contents);
		tvWorkContents = findViewById(R.id.tv_work_contents);
		llNomus = findViewById(R.id.ll_nomus);
		llMaterials = findViewById(R.id.ll_materials);
		llTools = findViewById(R.id.ll_tools);
		tvNomus = findViewById(R.id.tv_nomus);
		tvMaterials = findViewById(R.id.tv_materials);
		tvTools = findViewById(R.id.tv_tools);
		etMemo = findViewById(R.id.et_memo);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		ivAddImages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getImagesFromGallery();
			}
		});

		llDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		llWeather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWeatherDialog();
			}
		});

		etPercentage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The field takes the text before any clamping; when the clamp calls setText, this
				// watcher runs again and stores the clamped value.
				percentage = s.toString();
				// From three digits on, values above 100 are clamped. For example, typing "150"
				// gives setText("100"). The nested call sees "100", which is not above 100, so the
				// clamping stops there. setSelection(3) puts the cursor after the third character.
				if(s.length() >= 3){
					if(Integer.parseInt(s.toString()) > 100){
						etPercentage.setText("100");
					}
					etPercentage.setSelection(3);
				}
				checkEnable();
			}
		});

		llWorkContents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request code (4 here, and 6, 7, 8 below) is how onActivityResult and
				// setItems know which list a returned result belongs to.
				goToFdWriteItemActivityForResult("금일 작업 내용", 4, workContents, deletedWorkContents);
			}
		});

		llNomus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToFdWriteItemActivityForResult("노무", 6, nomus, deletedNomus);
			}
		});

		llMaterials.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToFdWriteItemActivityForResult("자재", 7, materials, deletedMaterials);
			}
		});

		llTools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToFdWriteItemActivityForResult("장비", 8, tools, deletedTools);
			}
		});

		etMemo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				memo = s.toString();
				checkEnable();
			}
		});
	}

	@Override
	public void setAppBar() {
		super.setAppBar();
		setBackArrow();
		setRightDone(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final CustomDialog dialog = new CustomDialog(getContext());
				dialog.setMessage("등록하시겠습니까?").setPositiveButton("확인", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//삭제된 꺼 다른 컬렉션에 넣기
						if(isEditMode){
							workContents.addAll(deletedWorkContents);
							nomus.addAll(deletedNomus);
							materials.addAll(deletedMaterials);
							tools.addAll(deletedTools);
							deletedWorkContents.clear();
							deletedNomus.clear();
							deletedMaterials.clear();
							deletedTools.clear();
						}

						// In add mode, once registerWork has succeeded, the base record already
						// exists, so a retry goes straight to registerWorkToday with the indexes
						// where they stopped. Edit mode always re-sends the base info.
						if(isWorkRegistered && !isEditMode){
							registerWorkToday();
						}else{
							registerWork();
						}

						dialog.dialog.dismiss();
					}
				}).setNegativeButton("취소", null).create().show();
			}
		});
	}

	@Override
	public void setBundleData() {
		super.setBundleData();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		mode = bundle.getString("bundle_mode");
		projectDetailIdx = bundle.getString("bundle_project_detail_idx");
		projectMasterIdx = bundle.getString("bundle_project_master_idx");
		channelIdx = bundle.getString("bundle_channel_idx");
		// "1" means editing an existing record, and any other value means a new one; the same
		// string is sent as "mode" later.
		isEditMode = mode.equals("1");
		if(isEditMode){
			//api에 데이터 가져오기
			setData();
		}
	}

	@Override
	public void setData() {
		super.setData();
		// Offline, nothing is loaded and no message is shown, so the form stays empty.
		if(!Utility.getInstance().isNetworkAvailable(this)){
			return;
		}
		JSONObject obj = new JSONObject();

		try {
			obj.put("session_id", LoginedUser.getInstance().sessionID);
			obj.put("channel_idx", channelIdx);
			obj.put("project_master_idx", projectMasterIdx);
			obj.put("project_detail_idx", projectDetailIdx);
			Common.log(TAG, " \nrequestFdWorkDetail 보내는 값 : \n" + Common.toJson(obj));
			NetworkManager.getInstance().createApi().requestFdWorkDetail(Utility.getInstance().convertJsonData(obj))
					.enqueue(new Callback<WorkDetailResult>() {
						@Override
						public void onResponse(Call<WorkDetailResult> call, Response<WorkDetailResult> response) {
							if(response.isSuccessful() && response.body() != null){
								if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)){
									WorkDetailResult result = response.body();
									Common.log(TAG, " \nrequestFdWorkDetail 결과 값: \n" + Common.toJson(result));
									//이미지 세팅
									imageList.clear();
									setImages(result.getProjectImageList());
									//날짜 세팅
									setDate(result.getWorkDate());
									//날씨 세팅
									weather = result.getWeatherIdx();
									// Server codes map to names exactly opposite to
									// showWeatherDialog. An unknown code leaves the label empty,
									// but weather still holds that code.
									String weatherName = "";
									switch (weather){
										case "1": //맑음
											weatherName ="맑음";
											break;
										case "2":
											weatherName ="눈";
											break;
										case "3":
											weatherName ="비";
											break;
										case "4":
											weatherName ="흐림";
											break;
										case "5":
											weatherName ="바람";
											break;
									}
									tvWeather.setText(weatherName);
									// The one-argument setTextAppearance exists only from API 23;
									// older devices need the Context overload. The same split
									// repeats wherever a style is applied.
									if ( Build.VERSION.SDK_INT < 23 ) {
										tvWeather.setTextAppearance( FdWriteWorkActivity.this, R.style.NormalBlack_Bold_15sp);
									} else {
										tvWeather.setTextAppearance( R.style.NormalBlack_Bold_15sp);
									}
									//공정률 세팅
									etPercentage.setText(result.getProcessRate());

									// A null deleted list leaves the deleted collections
									// untouched; each call replaces its list and refreshes its
									// count label.
									setItems(result.getProjectWorkKeyWordsList(), null, 4);
									//노무
									setItems(result.getNomuKeyWordsList(), null, 6);
									//자재
									setItems(result.getMaterialKeyWordsList(), null, 7);
									//장비
									setItems(result.getToolsKeyWordsList(), null,8);
									//메모
									etMemo.setText(result.getMemo());
									checkEnable();
								}else{
									//공통 에러 처리
									if(BaseTool.handleErrorCode(FdWriteWorkActivity.this, response.body().getServiceCode())){
									}
								}
							}
						}

						@Override
						public void onFailure(Call<WorkDetailResult> call, Throwable t) {
							Toast.makeText(FdWriteWorkActivity.this, "데이터를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
							// A network failure while loading closes the screen instead of leaving
							// a half-filled edit form.
							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getImagesFromGallery() {
		// For example, with 3 images already added, the picker is opened for 2 more. The 5 passed
		// here is the same value onActivityResult routes to setImages.
		if (maxImageCnt - imageList.size() <= 0) {
			Toast.makeText(this, "이미지는 최대 5장까지 넣을 수 있습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		BaseTool.getImageFromGallery(this, 5, maxImageCnt - imageList.size());
	}

	private void setImages(Intent data) {
		// Picker results go through BaseTool.getImageListWithoutGif before being appended.
		List<ImgFile> imgFiles = BaseTool.getImageListWithoutGif(this, ImagePicker.getImages(data));
		Common.log(TAG, "이미지 갯수 : " + imgFiles.size());
		setImages(imgFiles);
	}

	private void setImages(List<ImgFile> imgFiles) {
		// Appends to the shared list. The adapter holds this same list, so notifyDataSetChanged is
		// enough to show new images.
		imageList.addAll(imgFiles);
		// The adapter is created once, on the first call, whether that call comes from the picker
		// or from setData.
		if(adapter == null) {
			adapter = new FdOneImagesAdapter(this, imageList, new FdOneImagesAdapter.CheckEnableInterface() {
				@Override
				public void checkNum(int cnt, int i) {
					// When cnt - 1 is zero or less, the done button is disabled directly, without
					// running the full checkEnable.
					if(cnt - 1 <= 0){
						checkEnable(false);
					}
					// In edit mode, the entry at position i is recorded so its server copy can be
					// deleted after submit.
					if(isEditMode) {
						//사진이 지워졌을 때를 체크해야함
						deletedImageList.add(imageList.get(i));
					}
				}
			});
			rvImages.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		checkEnable();
	}

	private void showDatePicker(){
		FdDatePickerDialog dialog = new FdDatePickerDialog();
		dialog.setDialogResult(new FdDatePickerDialog.OnDialogResult() {
			@Override
			public void finish(int year, int month, int day) {
				//여기에 결과값 받아옴
				setDate(year, month, day);
			}
		});
		dialog.show(getSupportFragmentManager(), "date_picker");
	}

	/**
	 * month is zero-based, as delivered by the date picker, so 1 is added. For example, year Y,
	 * month 8, day 3 becomes "Y.09.03", with zero-padding under 10.
	 */
	private void setDate(int year, int month, int day){
		date = year + ".";
		if(month+1 < 10) {
			date = date + "0" +(month + 1 );
		}else{
			date = date + (month + 1);
		}
		date = date + ".";

		if(day < 10) {
			date = date + "0" +(day);
		}else{
			date = date + (day);
		}

		tvDate.setText(date);
		if ( Build.VERSION.SDK_INT < 23 ) {
			tvDate.setTextAppearance( FdWriteWorkActivity.this, R.style.NormalBlack_Bold_15sp);
		} else {
			tvDate.setTextAppearance( R.style.NormalBlack_Bold_15sp);
		}
		checkEnable();
	}

	/**
	 * Reads fixed character ranges, so dateStr must be a 4-digit year, separator, 2-digit month,
	 * separator, 2-digit day. The month is lowered by 1 because the other setDate adds it back.
	 */
	private void setDate(String dateStr){
		int year = Integer.parseInt(dateStr.substring(0, 4));
		int month = Integer.parseInt(dateStr.substring(5, 7));
		int dayOfMonth = Integer.parseInt(dateStr.substring(8, 10));

		Common.log(TAG, "workdate : +" + dateStr+ "year : " + year + ", month : " + month + ", dayOfMonth : " + dayOfMonth);
		setDate(year, month-1, dayOfMonth);
	}

	private void showWeatherDialog(){
		FdWeatherTypeDialog dialog = new FdWeatherTypeDialog();
		dialog.setDialogResult(new FdWeatherTypeDialog.OnFeedFilterDialogResult() {
			@Override
			public void finish(String text) {
				tvWeather.setText(text);
				if ( Build.VERSION.SDK_INT < 23 ) {
					tvWeather.setTextAppearance( FdWriteWorkActivity.this, R.style.NormalBlack_Bold_15sp);
				} else {
					tvWeather.setTextAppearance( R.style.NormalBlack_Bold_15sp);
				}
				// Text that matches none of these names leaves weather at its previous value.
				switch (text){
					case "맑음": //맑음
						weather = "1";
						break;
					case "흐림":
						weather = "4";
						break;
					case "비":
						weather = "3";
						break;
					case "눈":
						weather = "2";
						break;
					case "바람":
						weather = "5";
						break;
				}
				checkEnable();
			}
		});
		dialog.show(getSupportFragmentManager(), "weather");
	}

	private void goToFdWriteItemActivityForResult(String title, int requestCode, ArrayList<KeyWord> items, ArrayList<KeyWord> deletedItems){
		// isEditMode is passed along so the item screen can track deletions for edit mode.
		NavigationActivities.goToFdWriteItemActivityForResult(this, title, requestCode, items, deletedItems, isEditMode);
	}

	/**
	 * Null items (a missing server list or a missing extra) return before any list or label is
	 * changed.
	 */
	private void setItems(List<KeyWord> items, List<KeyWord> deletedItems, int requestCode){
		if(items == null){
			Common.log(TAG , "아이템 존재하지 않아서 빽!");
			return;
		}
		String itemTypeName = null;
		switch (requestCode){
			case 4:
				itemTypeName = "타입 : 작업내용";
				break;
			case 6:
				itemTypeName = "타입 : 노무";
				break;
			case 7:
				itemTypeName = "타입 : 자재";
				break;
			case 8:
				itemTypeName = "타입 : 장비";
				break;
		}

		for(int i = 0; i < items.size(); i++){
			KeyWord k = items.get(i);
			Common.log(TAG, itemTypeName + " 있는 아이들, text" + k.getText() + ", idx : " + k.getIdx() + ", mode : " + k.getMode());
		}

		// Deleted items are appended, not replaced, so they accumulate across repeated visits to
		// the same item screen.
		if(deletedItems != null){
			for(int i = 0; i < deletedItems.size(); i++){
				KeyWord k = deletedItems.get(i);
				Common.log(TAG, itemTypeName+"삭제된 아이들, text" + k.getText() + ", idx : " + k.getIdx() + ", mode : " + k.getMode());
			}
		}
		Common.log(TAG, "items 받아온 것" + items.toString());
		TextView tv = null;
		switch (requestCode){
			case 4:
				Common.log(TAG, "타입 : 작업내용");
				workContents.clear();
				workContents.addAll(items);
				if(deletedItems != null){
					deletedWorkContents.addAll(deletedItems);
				}
				tv = tvWorkContents;
				break;
			case 6:
				Common.log(TAG, "타입 : 노무");
				nomus.clear();
				nomus.addAll(items);
				if(deletedItems != null){
					deletedNomus.addAll(deletedItems);
				}
				tv = tvNomus;
				break;
			case 7:
				Common.log(TAG, "타입 : 자재");
				materials.clear();
				materials.addAll(items);
				if(deletedItems != null){
					deletedMaterials.addAll(deletedItems);
				}
				tv = tvMaterials;
				break;
			case 8:
				Common.log(TAG, "타입 : 장비");
				tools.clear();
				tools.addAll(items);
				if(deletedItems != null){
					deletedTools.addAll(deletedItems);
				}
				tv = tvTools;
				break;
		}

		if(tv == null){
			Common.log(TAG, "TextView 없어서 빽!");
			return;
		}

		// The label shows the count followed by "건", grey when the list is empty and purple
		// otherwise.
		tv.setText(items.size() + "건");
		if(items.size() == 0){
			if ( Build.VERSION.SDK_INT < 23 ) {
				tv.setTextAppearance( this, R.style.AgreeLightGray_Bold_20sp);
			} else {
				tv.setTextAppearance( R.style.AgreeLightGray_Bold_20sp);
			}
		}else {
			if ( Build.VERSION.SDK_INT < 23 ) {
				tv.setTextAppearance( this, R.style.Purple_Bold_20sp);
			} else {
				tv.setTextAppearance( R.style.Purple_Bold_20sp);
			}
		}
		checkEnable();
	}

	private void setItems(Intent data, int requestCode){
		// The item screen returns the kept list and the deleted list under these two extra keys.
		ArrayList<KeyWord> items = data.getParcelableArrayListExtra("bundle_items");
		ArrayList<KeyWord> deletedItems = data.getParcelableArrayListExtra("bundle_deleted_items");
		setItems(items, deletedItems, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Common.log(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode + ", data존재 : " + (data != null));
		// Cancelled results, or results without data, are ignored, which leaves the current lists
		// as they were.
		if(resultCode == Activity.RESULT_OK && data != null){
			switch (requestCode){
				case 5:
					setImages(data);
					break;
				case 4:
				case 6:
				case 7:
				case 8:
					setItems(data, requestCode);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void checkEnable(boolean isEnabled){
		// Bypasses the validation in the no-argument overload.
		setEnableRightDone(isEnabled);
	}

	private void checkEnable(){
		// Disabled first so that every early return leaves the button off; memo, labor, materials
		// and equipment are optional.
		setEnableRightDone(false);
		//사진이 있을 때
		if(imageList == null || imageList.size() == 0){
			Common.log(TAG, "사진 없어서 빽!");
			return;
		}
		//날짜가 있을 때
		if(date == null || date.length() == 0){
			Common.log(TAG, "작업일 없어서 빽!");
			return;
		}
		//날씨가 있을 때
		if(weather == null || weather.length() == 0){
			Common.log(TAG, "날씨 없어서 빽!");
			return;
		}
		//공정률
		if(percentage == null || percentage.length() == 0){
			Common.log(TAG, "공정률 없어서 빽!");
			return;
		}
		//작업내용
		if(workContents == null || workContents.size() == 0){
			Common.log(TAG, "작업내용 없어서 빽!");
			return;
		}
		setEnableRightDone(true);
	}

	/**
	 * Step one of the submit chain: saves base info (weather, rate, memo, date) and, on success,
	 * moves on to the work contents.
	 */
	private void registerWork(){
		if(!Utility.getInstance().isNetworkAvailable(this)){
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("session_id", LoginedUser.getInstance().sessionID);
			obj.put("mode", mode); //0:추가, 1:수정
			obj.put("project_detail_idx", projectDetailIdx);
			obj.put("project_master_idx", projectMasterIdx);
			obj.put("weather_idx", weather);
			obj.put("process_rate", percentage);
			obj.put("memo", memo);
			// For example, "Y.09.03" is sent as "Y-09-03".
			obj.put("work_date", date.replace(".", "-"));
			Common.log(TAG, " \nregisterFdWork 보내는 값 : \n" + Common.toJson(obj));
			NetworkManager.getInstance().createApi().registerFdWork(Utility.getInstance().convertJsonData(obj))
					.enqueue(new Callback<WorkWriteResult>() {
						@Override
						public void onResponse(Call<WorkWriteResult> call, Response<WorkWriteResult> response) {
							if(response.isSuccessful() && response.body() != null){
								WorkWriteResult result = response.body();
								Common.log(TAG, " \nregisterFdWork 결과 값 : \n" + Common.toJson(result));
								//프로젝트, 공정률 등 정보를 등록한다음에 작업내용이랑 투입현황을 등록한다
								if(result.getServiceCode().equals(RespCode.RESP_SUCCESS)){
									// In add mode this is where the new record's id first becomes
									// known, and all later requests depend on it.
									projectDetailIdx = result.getProjectDetailIdx();
									// Marks the base record as saved so a later add-mode retry
									// skips registerWork.
									isWorkRegistered = true;
									registerWorkToday();
								}else{
									//공통 에러 처리
									if(BaseTool.handleErrorCode(FdWriteWorkActivity.this, response.body().getServiceCode())){
									}
								}
							}
						}

						@Override
						public void onFailure(Call<WorkWriteResult> call, Throwable t) {
							Toast.makeText(FdWriteWorkActivity.this, "등록에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerWorkToday(){
		Common.log(TAG, "기본정보 입력하고 금일 작업내용 입력하러 왔다 : " + workContentsIndex);

		// When all work contents are handled, control passes to the labor, material and equipment
		// step.
		if(workContentsIndex >= workContents.size()){
			//세부 작업
			registerFdDetailWorkToday();
			return;
		}

		Common.log(TAG, "금일 작업 내용 idx : " + workContents.get(workContentsIndex).getIdx() + ", mode : " +workContents.get(workContentsIndex).getMode() + ", text : " +workContents.get(workContentsIndex).getText());
		// An entry with a non-empty idx and mode "0" already exists unchanged on the server, so it
		// is skipped without a request. Others are sent with their own mode and idx.
		if(workContents.get(workContentsIndex).getIdx() != null && workContents.get(workContentsIndex).getIdx().length() > 0 && workContents.get(workContentsIndex).getMode().equals("0")){
			//이미 등록된 항목은 건너뛴다

			workContentsIndex++;
			Common.log(TAG, "금일 작업내용 이미 있는거라서 넘겼다" + workContentsIndex);
			registerWorkToday();
			return;
		}

		// Offline, the chain stops with the index unchanged, so the next confirm retries this same
		// entry.
		if(!Utility.getInstance().isNetworkAvailable(this)){
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("session_id", LoginedUser.getInstance().sessionID);
			obj.put("mode", workContents.get(workContentsIndex).getMode());
			obj.put("word_content_idx", workContents.get(workContentsIndex).getIdx());
			obj.put("project_detail_idx", projectDetailIdx);
			obj.put("project_master_idx", projectMasterIdx);
			obj.put("work_body", workContents.get(workContentsIndex).getText());
			Common.log(TAG, " \nregisterFdWorkToday 보내는 값 : \n" + Common.toJson(obj));
			NetworkManager.getInstance().createApi().registerFdWorkToday(Utility.getInstance().convertJsonData(obj))
					.enqueue(new Callback<WorkTodayResult>() {
						@Override
						public void onResponse(Call<WorkTodayResult> call, Response<WorkTodayResult> response) {
							if(response.isSuccessful() && response.body() != null){
								WorkTodayResult result = response.body();
								Common.log(TAG, " \nregisterFdWorkToday 결과 값 : \n" + Common.toJson(result));
								if(result.getServiceCode().equals(RespCode.RESP_SUCCESS)){
									// Advancing only here means a failed or rejected entry is
									// retried first on the next submit.
									workContentsIndex++;
									registerWorkToday();
								}else{
									//공통 에러 처리
									if(BaseTool.handleErrorCode(FdWriteWorkActivity.this, response.body().getServiceCode())){
									}
								}
							}
						}

						@Override
						public void onFailure(Call<WorkTodayResult> call, Throwable t) {
							Toast.makeText(FdWriteWorkActivity.this, "등록에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerFdDetailWorkToday(){
		Common.log(TAG, "금일 작업내용 입력하고 투입현황 입력하러 왔다, 노무 : " + nomusIndex + ", 자재 : " + materialsIndex + ", 장비 : " + toolsIndex);
		String idx = null;
		String memo = null;
		String mode = null;
		String projectItemIdx = null;

		// Picks the current item by draining labor first, then materials, then equipment. When all
		// three are done, control moves to image upload.
		if(nomusIndex >= nomus.size()){
			if(materialsIndex >= materials.size()){
				if(toolsIndex >= tools.size()){
					//이미지로 넘어간다
					registerFdWorkTodayImages();
					return;
				}else{
					KeyWord k = tools.get(toolsIndex);
					Common.log(TAG, "투입 장비 idx : " + k.getIdx() + ", mode : " +k.getMode() + ", text : " +k.getText());
					// Same skip rule as the work contents: existing unchanged entries advance the
					// cursor and recurse without a request.
					if(k.getIdx() != null && k.getIdx().length() > 0 && k.getMode().equals("0")) {
						//이미 등록된 항목은 건너뛴다
						Common.log(TAG, "금일 작업내용 이미 있는거라서 넘겼다" + toolsIndex);
						toolsIndex++;
						registerFdDetailWorkToday();
						return;
					}
					idx = k.getIdx();
					memo = k.getText();
					mode = k.getMode();
					//장비
					projectItemIdx = "3";
				}
			}else{
				KeyWord k = materials.get(materialsIndex);
				Common.log(TAG, "투입 자재 idx : " + k.getIdx() + ", mode : " +k.getMode() + ", text : " +k.getText());
				if(k.getIdx() != null && k.getIdx().length() > 0 && k.getMode().equals("0")) {
					//이미 등록된 항목은 건너뛴다
					Common.log(TAG, "금일 작업내용 이미 있는거라서 넘겼다" + materialsIndex);
					materialsIndex++;
					registerFdDetailWorkToday();
					return;
				}
				idx = k.getIdx();
				memo = k.getText();
				mode = k.getMode();
				//자재
				projectItemIdx = "2";
			}
		}else{
			KeyWord k = nomus.get(nomusIndex);
			Common.log(TAG, "투입 노무 idx : " + k.getIdx() + ", mode : " +k.getMode() + ", text : " +k.getText());
			if(k.getIdx() != null && k.getIdx().length() > 0 && k.getMode().equals("0")) {
				//이미 등록된 항목은 건너뛴다
				Common.log(TAG, "금일 작업내용 이미 있는거라서 넘겼다" + nomusIndex);
				nomusIndex++;
				registerFdDetailWorkToday();
				return;
			}

			idx = k.getIdx();
			memo = k.getText();
			mode = k.getMode();
			//노무
			projectItemIdx = "1";
		}

		if(!Utility.getInstance().isNetworkAvailable(this)){
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("session_id", LoginedUser.getInstance().sessionID);
			obj.put("mode", mode);
			obj.put("project_detail_item_idx", idx);
			obj.put("project_detail_idx", projectDetailIdx);
			obj.put("project_master_idx", projectMasterIdx);
			obj.put("project_item_idx", projectItemIdx);
			obj.put("item_memo", memo);
			Common.log(TAG, " \nregisterFdDetailWorkToday 보내는 값 : \n" + Common.toJson(obj));
			NetworkManager.getInstance().createApi().registerFdDetailWorkToday(Utility.getInstance().convertJsonData(obj))
					.enqueue(new Callback<WorkTodayDetailResult>() {
						@Override
						public void onResponse(Call<WorkTodayDetailResult> call, Response<WorkTodayDetailResult> response) {
							if(response.isSuccessful() && response.body() != null){
								WorkTodayDetailResult result = response.body();
								Common.log(TAG, " \nregisterFdDetailWorkToday 결과 값 : \n" + Common.toJson(result));
								if(result.getServiceCode().equals(RespCode.RESP_SUCCESS)){

									// The item just sent belongs to the first list that still has
									// entries, because skips advance before any send, so that
									// list's cursor is the one advanced.
									if(nomusIndex < nomus.size()){
										nomusIndex++;
									}else if(materialsIndex < materials.size()){
										materialsIndex++;
									}else {
										toolsIndex++;
									}
									registerFdDetailWorkToday();
								}else{
									//공통 에러 처리
									if(BaseTool.handleErrorCode(FdWriteWorkActivity.this, response.body().getServiceCode())){
									}
								}
							}
						}

						@Override
						public void onFailure(Call<WorkTodayDetailResult> call, Throwable t) {
							Toast.makeText(FdWriteWorkActivity.this, "등록에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void registerFdWorkTodayImages(){

		// When all images are processed, add mode ("0") finishes the screen and edit mode goes on
		// to delete removed images.
		if(imagesIndex >= imageList.size()){
			//등록
			if(mode.equals("0")) {
				goToFdWorkDetailActivity();
			}else{
				//수정 모드에서는 삭제된 사진을 제거한다
				removeFdWorkTodayImages();
			}
			return;
		}

		// Entries without a bitmap are not uploaded and only move the cursor forward.
		if(imageList.get(imagesIndex).getBitmap() == null){
			imagesIndex++;
			registerFdWorkTodayImages();
			return;
		}

		if(!Utility.getInstance().isNetworkAvailable(this)){
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("session_id", LoginedUser.getInstance().sessionID);
			obj.put("sort", "");
			// Each upload sends the image's type name and Base64 data, tagged with the work-image
			// type index and the record id.
			obj.put("temp_type_idx", TypeIndexValue.FILE_PROJECT_WORK_IMAGES);
			obj.put("type_name", imageList.get(imagesIndex).getTypeName());
			obj.put("imageData", imageList.get(imagesIndex).getStrBase64());
			obj.put("project_detail_idx", projectDetailIdx);
			Common.log(TAG, " \nregisterFdWorkTodayImages 보내는 값 : \n" + Common.toJson(obj));
			NetworkManager.getInstance().createApi().registerFdWorkTodayImages(Utility.getInstance().convertJsonData(obj))
					.enqueue(new Callback<FdRequestImageResult>() {
						@Override
						public void onResponse(Call<FdRequestImageResult> call, Response<FdRequestImageResult> response) {
							if(response.isSuccessful() && response.body() != null){
								FdRequestImageResult result = response.body();
								Common.log(TAG, " \nregisterFdWorkTodayImages 결과 값 : \n" + Common.toJson(result));
								if(result.getServiceCode().equals(RespCode.RESP_SUCCESS)){
									// Only success advances the cursor, so a failed image is
									// uploaded again on the next submit.
									imagesIndex++;
									registerFdWorkTodayImages();
								}else{
									//공통 에러 처리
									if(BaseTool.handleErrorCode(FdWriteWorkActivity.this, response.body().getServiceCode())){
									}
								}
							}
						}

						@Override
						public void onFailure(Call<FdRequestImageResult> call, Throwable t) {
							Toast.makeText(FdWriteWorkActivity.this, "등록에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeFdWorkTodayImages(){
		// The last step of the edit chain: once every removed image is deleted, the screen closes.
		if(deletedImageIndex >= deletedImageList.size()){
			finish();
			return;
		}

		if(!Utility.getInstance().isNetworkAvailable(this)){
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("session_id", LoginedUser.getInstance().sessionID);
			// Each removed image is identified by its own type index and file idx, not by the
			// upload type used for new images.
			obj.put("temp_type_idx", deletedImageList.get(deletedImageIndex).getImageTypeIndex());
			obj.put("file_idx", deletedImageList.get(deletedImageIndex).getFileIdx());
			Common.log(TAG, " \nrequestRemoveImage 보내는 값 : \n" + Common.toJson(obj));
			NetworkManager.getInstance().createApi().requestRemoveImage(Utility.getInstance().convertJsonData(obj))
					.enqueue(new Callback<CommonResult>() {
						@Override
						public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
							if(response.isSuccessful() && response.body() != null){
								Common.log(TAG, " \nrequestRemoveImage 결과 값 : \n" + Common.toJson(response.body()));
								String serviceCode = response.body().getServiceCode();
								if(response.body() != null){
									if(serviceCode.equals(RespCode.RESP_SUCCESS)){
										deletedImageIndex++;
										removeFdWorkTodayImages();
									}else{
										if(BaseTool.handleErrorCode(FdWriteWorkActivity.this, response.body().getServiceCode())){
										}
									}
								}
							}
						}

						@Override
						public void onFailure(Call<CommonResult> call, Throwable t) {
							Toast.makeText(FdWriteWorkActivity.this, "등록에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goToFdWorkDetailActivity(){
		// Leaving this screen is the whole action here; the add-mode chain ends by calling it.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bitmaps in both lists are recycled and cleared once the screen is destroyed, to release
		// their memory.
		for(ImgFile f : imageList){
			if(f.getBitmap() != null){
				f.getBitmap().recycle();
				f.setBitmap(null);
			}
		}

		for(ImgFile f : deletedImageList){
			if(f.getBitmap() != null){
				f.getBitmap().recycle();
				f.setBitmap(null);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation, with wording for editing or writing. The default back
		// handling runs only when the user confirms.
		final CustomDialog dialog = new CustomDialog(getContext());
		if(isEditMode){
			dialog.setMessage("수정을 정말 중단하시겠습니까?");
		}else{
			dialog.setMessage("작성을 정말 중단하시겠습니까?");
		}
		dialog.setPositiveButton("확인", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FdWriteWorkActivity.super.onBackPressed();
				dialog.dialog.dismiss();
			}
		}).setNegativeButton("취소", null).create().show();
	}
}
