/*
 * Builds the picker screen from the extras the builder put into the launch Intent. It then reads
 * the device's MediaStore images, and videos when asked, into one newest-first list and a list of
 * folders grouped by folder name. One RecyclerView switches between a folder adapter and an image
 * adapter. The image adapter edits selectedImages in place, and Done, the camera flow, state
 * saving and the return-mode check all read that list. The selection, the open folder's name and a
 * pending camera file are kept in the saved-state Bundle. Results go back through setResult and
 * finish, with either a copy of the selection or the new camera photo.
 */
package com.rennevio.imagepicker.features;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevio.imagepicker.adapter.FolderPickerAdapter;
import com.rennevio.imagepicker.adapter.ImagePickerAdapter;
import com.rennevio.imagepicker.helper.ImagePickerFileProvider;
import com.rennevio.imagepicker.helper.ImagePickerUtils;
import com.rennevio.imagepicker.helper.IpLogger;
import com.rennevio.imagepicker.listeners.OnFolderClickListener;
import com.rennevio.imagepicker.listeners.OnImageClickListener;
import com.rennevio.imagepicker.listeners.OnImageSelectedListener;
import com.rennevio.imagepicker.listeners.OnLimitReachedListener;
import com.rennevio.imagepicker.model.Folder;
import com.rennevio.imagepicker.model.Image;
import com.rennevio.imagepicker.model.ImageFactory;
import com.rennevio.imagepicker.view.GridSpacingItemDecoration;
import com.sybevo.dev.gongsapd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picker screen started by {@link ImagePicker#start(int)}. Lists the device's images from
 * MediaStore, newest first: in folder mode the folders first, and a folder's images after a tap.
 * Done returns RESULT_OK with the selection under {@link ImagePicker#EXTRA_SELECTED_IMAGES};
 * Back from the folder list (or from the image grid outside folder mode) returns
 * RESULT_CANCELED.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Request codes that let this screen tell its own camera result and permission result apart
     * from any others it receives.
     */
    private static final int RC_CAPTURE = 0x1A01;
    private static final int RC_CAMERA_PERMISSION = 0x1A02;

    /**
     * Bundle keys for state kept across recreation: the selection, the open folder's name and the
     * pending camera file's path.
     */
    private static final String STATE_SELECTED = "ip_state_selected";
    private static final String STATE_FOLDER = "ip_state_folder";
    private static final String STATE_CAMERA_FILE = "ip_state_camera_file";

    /**
     * Column counts, and gaps in dp, for the two grid layouts; dpToPx converts the gaps to pixels
     * each time the grid switches.
     */
    private static final int FOLDER_SPAN = 2;
    private static final int IMAGE_SPAN = 3;
    private static final int FOLDER_SPACING_DP = 8;
    private static final int IMAGE_SPACING_DP = 2;

    private final IpLogger logger = IpLogger.getInstance();

    private boolean folderMode;
    private boolean showCamera;
    private ReturnMode returnMode;
    private boolean includeVideo;
    private String folderTitle;
    private String imageTitle;
    private int limit;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private GridLayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private ImagePickerAdapter imageAdapter;
    private FolderPickerAdapter folderAdapter;

    private final List<Image> allImages = new ArrayList<>();
    private final List<Folder> folders = new ArrayList<>();
    /**
     * An ArrayList so it goes straight into a Bundle; the image adapter holds this same instance
     * and adds and removes in it, so it is changed in place and never replaced.
     */
    private final ArrayList<Image> selectedImages = new ArrayList<>();
    // Folder mode only: the opened folder, or null while the folder list is shown.
    private Folder currentFolder;
    /**
     * The file a camera app was asked to write into; set only once the capture activity has
     * started, and cleared when its result arrives.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        folderMode = intent.getBooleanExtra(ImagePicker.EXTRA_FOLDER_MODE, false);
        showCamera = intent.getBooleanExtra(ImagePicker.EXTRA_SHOW_CAMERA, true);
        // A missing extra falls back to NONE, the builder's default.
        returnMode = (ReturnMode) intent.getSerializableExtra(ImagePicker.EXTRA_RETURN_MODE);
        if (returnMode == null) {
            returnMode = ReturnMode.NONE;
        }
        includeVideo = intent.getBooleanExtra(ImagePicker.EXTRA_INCLUDE_VIDEO, false);
        limit = intent.getIntExtra(ImagePicker.EXTRA_LIMIT, 0);
        // Runs before setContentView so the layout and the strings read below use the chosen
        // locale.
        applyLanguage(intent.getStringExtra(ImagePicker.EXTRA_LANGUAGE));
        folderTitle = intent.getStringExtra(ImagePicker.EXTRA_FOLDER_TITLE);
        if (folderTitle == null) {
            folderTitle = getString(R.string.ip_title_folder);
        }
        imageTitle = intent.getStringExtra(ImagePicker.EXTRA_IMAGE_TITLE);

        setContentView(R.layout.ip_activity_image_picker);
        setupViews();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });

        // Loaded before the saved state is read, because restoring the open folder looks it up
        // among the loaded folders.
        loadImages();

        String openFolder = null;
        if (savedInstanceState != null) {
            ArrayList<Image> saved = savedInstanceState.getParcelableArrayList(STATE_SELECTED);
            if (saved != null) {
                // The adapter already holds this list, so restored picks show as selected once the
                // grid is bound below.
                selectedImages.addAll(saved);
            }
            openFolder = savedInstanceState.getString(STATE_FOLDER);
            String cameraPath = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = cameraPath != null ? new File(cameraPath) : null;
        }

        if (!folderMode) {
            showImages(null);
        } else if (openFolder != null && findFolder(openFolder) != null) {
            showImages(findFolder(openFolder));
        } else {
            showFolders();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(STATE_SELECTED, selectedImages);
        if (currentFolder != null) {
            // Saved by name only; onCreate rebuilds the Folder from a fresh query and looks it up
            // by that name.
            outState.putString(STATE_FOLDER, currentFolder.getFolderName());
        }
        if (cameraFile != null) {
            // Kept so that a capture result arriving after the activity was recreated can still be
            // matched to its file.
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only on a real finish: on recreation, such as rotation, the listener must stay for the
        // new instance.
        if (isFinishing()) {
            // Drop the caller's listener so the caller is not kept alive by it.
            ImagePicker.clearLimitAction();
        }
    }

    private void setupViews() {
        toolbar = findViewById(R.id.ip_toolbar);
        // AppCompat's stock back arrow; this arrow and system Back both go through goBack.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationContentDescription(R.string.ip_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        findViewById(R.id.ip_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done returns the current selection, which may be empty.
                finishPickImages(selectedImages);
            }
        });

        View camera = findViewById(R.id.ip_camera);
        camera.setVisibility(showCamera ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraClick();
            }
        });

        emptyText = findViewById(R.id.ip_empty_text);
        recyclerView = findViewById(R.id.ip_recycler_view);
        layoutManager = new GridLayoutManager(this, IMAGE_SPAN);
        recyclerView.setLayoutManager(layoutManager);
        // The grid's size does not depend on its content, so item changes need not trigger a
        // relayout of the whole RecyclerView.
        recyclerView.setHasFixedSize(true);

        imageAdapter = new ImagePickerAdapter(this, selectedImages, limit,
                new OnImageClickListener() {
                    @Override
                    public boolean onImageClick(boolean abort) {
                        if (abort) {
                            notifyLimitReached();
                        }
                        // The adapter stops on abort whatever this returns; returning false here
                        // matches that.
                        return !abort;
                    }
                },
                new OnImageSelectedListener() {
                    @Override
                    public void onSelectionUpdate(List<Image> images) {
                        // In ALL mode the screen closes with the selection as soon as a tap leaves
                        // it non-empty, normally on the first pick; a change that empties it does
                        // not finish.
                        if (returnMode == ReturnMode.ALL && !images.isEmpty()) {
                            finishPickImages(images);
                        }
                    }
                });

        folderAdapter = new FolderPickerAdapter(this, new OnFolderClickListener() {
            @Override
            public void onFolderClick(Folder folder) {
                showImages(folder);
            }
        });
    }

    /** Sets the picker's locale, e.g. "ko", before its views are inflated. */
    @SuppressWarnings("deprecation")
    private void applyLanguage(String language) {
        if (language == null || language.isEmpty()) {
            return;
        }
        // Works on a copy of the current configuration and applies it to this activity's
        // resources; the string becomes a Locale with only its language part set.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(new Locale(language));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    // ---- Loading ------------------------------------------------------------------------------

    /** A listed file with its folder and date, used only while loading. */
    private static class MediaEntry {
        final Image image;
        /**
         * The folder name and the date travel beside the Image, which is built from id, name and
         * path only, until grouping and sorting are done.
         */
        final String folderName;
        final long dateAdded;

        MediaEntry(Image image, String folderName, long dateAdded) {
            this.image = image;
            this.folderName = folderName;
            this.dateAdded = dateAdded;
        }
    }

    /**
     * Reads MediaStore.Images (and MediaStore.Video when includeVideo is set) into allImages and
     * folders, newest first. The query runs on the main thread; it reads only a few columns.
     */
    private void loadImages() {
        List<MediaEntry> entries = new ArrayList<>();
        // Each query comes back sorted by date, but two lists appended one after the other are
        // not, hence the sort below.
        queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entries);
        if (includeVideo) {
            queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, entries);
        }
        // A stable sort: entries with equal dates keep the provider's order.
        Collections.sort(entries, new Comparator<MediaEntry>() {
            @Override
            public int compare(MediaEntry a, MediaEntry b) {
                return Long.compare(b.dateAdded, a.dateAdded);
            }
        });

        allImages.clear();
        folders.clear();
        // A LinkedHashMap keeps folders in the order their first entry was met, and entries arrive
        // newest first. So folders are ordered by their newest image, and each folder's images
        // stay newest first. Entries dated 300 in A, 200 in B and 100 in A give folder A [300,
        // 100], then B [200].
        Map<String, Folder> folderMap = new LinkedHashMap<>();
        for (MediaEntry entry : entries) {
            allImages.add(entry.image);
            Folder folder = folderMap.get(entry.folderName);
            if (folder == null) {
                folder = new Folder(entry.folderName);
                folderMap.put(entry.folderName, folder);
            }
            folder.getImages().add(entry.image);
        }
        folders.addAll(folderMap.values());
        logger.d("Loaded " + allImages.size() + " images in " + folders.size() + " folders");
    }

    @SuppressWarnings("deprecation")
    private void queryMedia(Uri uri, List<MediaEntry> out) {
        // DATA, the file path, is the deprecated column that the SuppressWarnings covers; the
        // adapters load thumbnails through Glide from a File built on it.
        String[] projection = {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED
        };
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null) {
                logger.w("No cursor for " + uri);
                return;
            }
            // getColumnIndex gives -1 for a missing column; every column except the path then
            // falls back below instead of failing.
            int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int nameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
            // Without the path no Image can be built, so the whole query is dropped and out is
            // left unchanged.
            if (pathColumn < 0) {
                logger.e("No path column in " + uri);
                return;
            }

            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);
                if (path == null || path.isEmpty()) {
                    continue;
                }
                // A missing id becomes 0, and so does a missing date, which sorts that entry after
                // all dated ones.
                long id = idColumn >= 0 ? cursor.getLong(idColumn) : 0L;
                String name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
                if (name == null) {
                    name = ImagePickerUtils.getNameFromFilePath(path);
                }
                String folderName = bucketColumn >= 0 ? cursor.getString(bucketColumn) : null;
                if (folderName == null) {
                    // With no bucket name the parent directory's name is used: a path ending in
                    // /DCIM/Camera/a.jpg is grouped under Camera.
                    folderName = parentFolderName(path);
                }
                long dateAdded = dateColumn >= 0 ? cursor.getLong(dateColumn) : 0L;
                out.add(new MediaEntry(new Image(id, name, path), folderName, dateAdded));
            }
        } catch (RuntimeException e) {
            // e.g. SecurityException when the storage permission is missing.
            logger.e("Cannot read " + uri + ": " + e);
        } finally {
            // The finally block closes the cursor on every exit, including the early returns and a
            // caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String parentFolderName(String path) {
        File parent = new File(path).getParentFile();
        // A path with no parent directory is grouped under the empty name.
        return parent != null ? parent.getName() : "";
    }

    private Folder findFolder(String folderName) {
        for (Folder folder : folders) {
            if (folder.getFolderName().equals(folderName)) {
                return folder;
            }
        }
        return null;
    }

    // ---- Showing ------------------------------------------------------------------------------

    private void showFolders() {
        // Null marks the folder list as shown, which goBack and onSaveInstanceState rely on.
        currentFolder = null;
        toolbar.setTitle(folderTitle);
        setGrid(FOLDER_SPAN, dpToPx(FOLDER_SPACING_DP), true);
        // Swapped only when the other adapter is showing; setData below refreshes the content
        // either way.
        if (recyclerView.getAdapter() != folderAdapter) {
            recyclerView.setAdapter(folderAdapter);
        }
        folderAdapter.setData(folders);
        emptyText.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** @param folder The folder to show, or null for all images (outside folder mode) */
    private void showImages(Folder folder) {
        currentFolder = folder;
        // Title order: the caller's image title, then the folder's name, then the default string
        // for all images.
        if (imageTitle != null) {
            toolbar.setTitle(imageTitle);
        } else if (folder != null) {
            toolbar.setTitle(folder.getFolderName());
        } else {
            toolbar.setTitle(R.string.ip_title_image);
        }
        setGrid(IMAGE_SPAN, dpToPx(IMAGE_SPACING_DP), false);
        if (recyclerView.getAdapter() != imageAdapter) {
            recyclerView.setAdapter(imageAdapter);
        }
        // Outside folder mode, or when called with null, the grid shows every loaded image.
        List<Image> images = folder != null ? folder.getImages() : allImages;
        imageAdapter.setData(images);
        emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setGrid(int spanCount, int spacing, boolean includeEdge) {
        layoutManager.setSpanCount(spanCount);
        // The old decoration is removed first; otherwise each switch would add another one and the
        // gaps would pile up.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, includeEdge);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private int dpToPx(int dp) {
        // Rounded to the nearest pixel: 8 dp at density 2.625 is 21 px, and 2 dp gives 5.25, which
        // becomes 5.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void goBack() {
        // With a folder open in folder mode, Back returns to the folder list; anywhere else it
        // cancels the picker and drops the selection.
        if (folderMode && currentFolder != null) {
            showFolders();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void notifyLimitReached() {
        OnLimitReachedListener limitAction = ImagePicker.getLimitAction();
        if (limitAction != null) {
            // The limit counts images across all folders, so it is passed as both limits.
            limitAction.limitActionPerformed(this, limit, limit);
        } else {
            Toast.makeText(this, getString(R.string.ip_msg_limit, limit), Toast.LENGTH_SHORT).show();
        }
    }

    private void finishPickImages(List<Image> images) {
        Intent data = new Intent();
        // A new ArrayList, because the extra needs one and images may be the live selection or the
        // camera list.
        data.putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, new ArrayList<>(images));
        setResult(RESULT_OK, data);
        finish();
    }

    // ---- Camera -------------------------------------------------------------------------------

    private void onCameraClick() {
        // The limit is checked here only in NONE mode, since onActivityResult returns the photo
        // alone in WHEN_CAMERA and ALL instead of adding it.
        boolean keepsSelection = returnMode == ReturnMode.NONE;
        if (keepsSelection && limit > 0 && selectedImages.size() >= limit) {
            notifyLimitReached();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            captureImage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    RC_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_CAMERA_PERMISSION) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            captureImage();
        } else {
            Toast.makeText(this, R.string.ip_msg_camera_permission, Toast.LENGTH_SHORT).show();
        }
    }

    private void captureImage() {
        // A null file leaves no place to write the photo, so nothing is started.
        File file = ImagePickerUtils.createImageFile(this);
        if (file == null) {
            Toast.makeText(this, R.string.ip_msg_camera_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri;
        try {
            uri = ImagePickerFileProvider.getUriForFile(this, file);
        } catch (IllegalArgumentException e) {
            logger.e("ImagePickerFileProvider is not set up: " + e.getMessage());
            Toast.makeText(this, R.string.ip_msg_camera_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The flags let the camera app read and write the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, RC_CAPTURE);
            // Set only after the launch succeeds, so a missing camera app leaves no pending file
            // behind.
            cameraFile = file;
        } catch (ActivityNotFoundException e) {
            logger.e("No camera app: " + e.getMessage());
            Toast.makeText(this, R.string.ip_msg_camera_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_CAPTURE) {
            return;
        }
        File file = cameraFile;
        // Cleared before use so the same file is never handled twice.
        cameraFile = null;
        if (file == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            // A cancelled or failed capture deletes the file made for it; a failed delete is only
            // logged.
            if (file.exists() && !file.delete()) {
                logger.w("Cannot delete " + file);
            }
            return;
        }

        List<Image> taken = ImageFactory.singleListFromPath(file.getAbsolutePath());
        if (returnMode == ReturnMode.WHEN_CAMERA || returnMode == ReturnMode.ALL) {
            // In these modes only the photo is returned, and any earlier picks are dropped.
            finishPickImages(taken);
        } else {
            // Otherwise the first image of the list built from the path goes into the lists and
            // the selection.
            addCameraImage(taken.get(0));
        }
    }

    /** Lists the camera picture first, in its folder, and selects it if the limit allows. */
    private void addCameraImage(Image image) {
        // Put first in the lists because it is the newest item, matching the newest-first order of
        // loading.
        allImages.add(0, image);
        String folderName = parentFolderName(image.getPath());
        Folder folder = findFolder(folderName);
        if (folder == null) {
            folder = new Folder(folderName);
            // If no folder matches the parent directory's name, one is created and placed first.
            folders.add(0, folder);
        }
        folder.getImages().add(0, image);

        // At the limit the photo is listed but not selected, and the limit notice is shown.
        if (limit > 0 && selectedImages.size() >= limit) {
            notifyLimitReached();
        } else {
            selectedImages.add(image);
        }

        // Redraws whichever view is open, the folder list, the open folder or all images, so the
        // new photo and its pick number appear.
        if (folderMode && currentFolder == null) {
            showFolders();
        } else {
            showImages(currentFolder);
        }
    }
}
