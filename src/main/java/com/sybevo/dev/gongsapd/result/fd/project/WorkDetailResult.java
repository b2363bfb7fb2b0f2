/*
 * Holds the Gson-mapped JSON reply for one project's work detail and turns its nested arrays into
 * the KeyWord and ImgFile lists that callers display. Scalar fields are stored as strings and
 * returned unchanged. The work, item and image lists are converted lazily: each derived list stays
 * null until its getter first runs, is then built once in array order, and the same instance is
 * returned afterwards. Any of the three item getters fills all three category lists in one pass,
 * so later calls to the other two reuse that result.
 */
package com.sybevo.dev.gongsapd.result.fd.project;

import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.tools.Common;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailResult {
    /**
     * Passed as the log tag when getProjectWorkKeyWordsList logs each work entry; it is an
     * instance field, so each result object holds its own copy.
     */
    private final String TAG = "fd_work_detail_result";

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("project_master_idx")
    private String projectMasterIdx;

    @SerializedName("is_user")
    private String isUser;

    @SerializedName("project_nm")
    private String projectName;

    @SerializedName("work_date")
    private String workDate;

    @SerializedName("weather_idx")
    private String weatherIdx;

    @SerializedName("process_rate")
    private String processRate;

    @SerializedName("material_cnt")
    private String materialsCnt; // 자재 갯수

    @SerializedName("maintenance_cnt")
    private String toolsCnt; // 장비 갯수

    @SerializedName("labor_cnt")
    private String nomusCnt; // 노무 갯수

    @SerializedName("m_mutual_nm")
    private String companyName;

    @SerializedName("Memo")
    private String memo;

    @SerializedName("Project_Works")
    private List<ProjectWorkItem> projectWorkList;
    /**
     * Cache for getProjectWorkKeyWordsList; it has no annotated JSON name and is normally null
     * until that getter builds it from projectWorkList.
     */
    private List<KeyWord> projectWorkKeyWordsList;

    /**
     * The three category caches are always assigned together by whichever item getter runs first,
     * yet each getter checks only its own list for null, so after one call all three are reused.
     */
    private List<KeyWord> nomuKeyWordsList;
    private List<KeyWord> materialKeyWordsList;
    private List<KeyWord> toolsKeyWordsList;

    @SerializedName("Project_Images")
    private List<ProjectImageItem> projectImageList;
    /**
     * Cache for getProjectImageList, built from projectImageList on first use.
     */
    private List<ImgFile> imgFileList;

    @SerializedName("Project_Items")
    private List<ProjectItemItem> projectItemList;

    /**
     * One Project_Works entry; getProjectWorkKeyWordsList pairs its work body with its content idx
     * to make a KeyWord.
     */
    public class ProjectWorkItem {
        @SerializedName("work_body")
        private String workBody;

        @SerializedName("reg_date")
        private String regDate;

        @SerializedName("word_content_idx")
        private String wordContentIdx;

        public String getRegDate() {
            return regDate;
        }
        public String getWordContentIdx() {
            return wordContentIdx;
        }
        public String getWorkBody() {
            return workBody;
        }
    }

    /**
     * One Project_Items entry; project_item_idx decides which category list it joins, and the
     * keyword text comes from item_memo, not item_nm.
     */
    public class ProjectItemItem {
        @SerializedName("project_detail_item_idx")
        private String projectDetailItemIdx;
        @SerializedName("reg_date")
        private String regDate;
        @SerializedName("project_item_idx")
        private String projectItemIdx;
        @SerializedName("item_memo")
        private String itemMemo;
        @SerializedName("item_nm")
        private String itemName;
        @SerializedName("nextRow")
        private String nextRow;

        public String getItemMemo() {
            return itemMemo;
        }

        public String getItemName() {
            return itemName;
        }

        public String getNextRow() {
            return nextRow;
        }

        public String getProjectDetailItemIdx() {
            return projectDetailItemIdx;
        }

        public String getProjectItemIdx() {
            return projectItemIdx;
        }

        public String getRegDate() {
            return regDate;
        }
    }

    /**
     * One Project_Images entry, converted to an ImgFile by getProjectImageList. Gson matches the
     * key exactly, so only "reg_Date" with a capital D fills regDate.
     */
    public class ProjectImageItem {
        @SerializedName("file_upload")
        private String fileUpload;
        @SerializedName("project_detail_image_idx")
        private String projectDetailImageIdx;
        @SerializedName("reg_Date")
        private String regDate;

        public String getFileUpload() {
            return fileUpload;
        }

        public String getProjectDetailImageIdx() {
            return projectDetailImageIdx;
        }

        public String getRegDate() {
            return regDate;
        }
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getProjectMasterIdx() {
        return projectMasterIdx;
    }

    public String getIsUser() {
        return isUser;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getWorkDate() {
        return workDate;
    }

    public String getWeatherIdx() {
        return weatherIdx;
    }

    public String getProcessRate() {
        return processRate;
    }

    public String getMaterialsCnt() {
        return materialsCnt;
    }

    public String getToolsCnt() {
        return toolsCnt;
    }

    public String getNomusCnt() {
        return nomusCnt;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMemo() {
        return memo;
    }

    public List<ProjectWorkItem> getProjectWorkList() {
        return projectWorkList;
    }

    /**
     * Builds one KeyWord per work entry, in order, each with body, content idx and "0", logging
     * each pair. projectWorkList must be non-null on the first call or size() throws
     * NullPointerException; an empty array yields an empty cached list that is returned unchanged
     * later.
     */
    public List<KeyWord> getProjectWorkKeyWordsList() {
        if(projectWorkKeyWordsList == null) {
            projectWorkKeyWordsList = new ArrayList<>();
            for(int i = 0; i < projectWorkList.size(); i++) {
                Common.log(TAG, "project body : " + projectWorkList.get(i).getWorkBody() + ", idx : " + projectWorkList.get(i).getWordContentIdx());
                projectWorkKeyWordsList.add(new KeyWord(projectWorkList.get(i).getWorkBody(), projectWorkList.get(i).getWordContentIdx(), "0"));
            }
        }
        return projectWorkKeyWordsList;
    }

    /**
     * Sorts every item into labor, material or equipment by project_item_idx and returns the labor
     * list. Example: items with idx "1", "3", "2", "9" put the first in the labor list, the second
     * in equipment, the third in material, and drop the fourth.
     */
    public List<KeyWord> getNomuKeyWordsList() {
        if(nomuKeyWordsList == null) {
            nomuKeyWordsList = new ArrayList<>();
            // The other two lists are reset here as well, because the single loop below fills all
            // three at once.
            materialKeyWordsList = new ArrayList<>();
            toolsKeyWordsList = new ArrayList<>();

            // Overwritten for every item before use, so the starting value never reaches the
            // second switch.
            int type = -1;

            ProjectItemItem projectItemItem;
            for(int i = 0; i < projectItemList.size(); i++) {
                projectItemItem = projectItemList.get(i);

                // A switch on a String throws NullPointerException when project_item_idx is null,
                // and a null projectItemList fails at size() above.
                switch (projectItemItem.getProjectItemIdx()) {
                    case "1" : // 노무
                        type = 0;
                        break;
                    case "2" : // 자재
                        type = 1;
                        break;
                    case "3" : // 장비
                        type = 2;
                        break;
                    default :
                        type = -1;
                        break;
                }
                // Any idx other than "1" to "3" leaves type at -1, which matches no case, so that
                // item is silently skipped.
                switch (type) {
                    case 0 : // 노무
                        // The private itemMemo is read directly; the outer class can reach an
                        // inner class's private fields.
                        nomuKeyWordsList.add(new KeyWord(projectItemItem.itemMemo, projectItemItem.getProjectDetailItemIdx(), "0"));
                        break;
                    case 1 : // 자재
                        materialKeyWordsList.add(new KeyWord(projectItemItem.itemMemo, projectItemItem.getProjectDetailItemIdx(), "0"));
                        break;
                    case 2 : // 장비
                        toolsKeyWordsList.add(new KeyWord(projectItemItem.itemMemo, projectItemItem.getProjectDetailItemIdx(), "0"));
                        break;
                }
            }
        }
        return nomuKeyWordsList;
    }

    /**
     * Runs the same split as getNomuKeyWordsList and returns the material list; it rebuilds only
     * when the material cache is null.
     */
    public List<KeyWord> getMaterialKeyWordsList() {
        if(materialKeyWordsList == null) {
            nomuKeyWordsList = new ArrayList<>();
            materialKeyWordsList = new ArrayList<>();
            toolsKeyWordsList = new ArrayList<>();

            int type = -1;

            ProjectItemItem projectItemItem;
            for(int i = 0; i < projectItemList.size(); i++) {
                projectItemItem = projectItemList.get(i);

                switch (projectItemItem.getProjectItemIdx()) {
                    case "1" : // 노무
                        type = 0;
                        break;
                    case "2" : // 자재
                        type = 1;
                        break;
                    case "3" : // 장비
                        type = 2;
                        break;
                    default :
                        type = -1;
                        break;
                }
                switch (type) {
                    case 0 : // 노무
                        nomuKeyWordsList.add(new KeyWord(projectItemItem.itemMemo, projectItemItem.getProjectDetailItemIdx(), "0"));
                        break;
                    case 1 : // 자재
                        materialKeyWordsList.add(new KeyWord(projectItemItem.itemMemo, projectItemItem.getProjectDetailItemIdx(), "0"));
                        break;
                    case 2 : // 장비
                        toolsKeyWordsList.add(new KeyWord(projectItemItem.itemMemo, projectItemItem.getProjectDetailItemIdx(), "0"));
                        break;
                }
            }
        }
        return materialKeyWordsList;
    }

    /**
     * Runs the same split again and returns the equipment list; the first of the three getters
     * called does the work for all of them.
     */
    public List<KeyWord> getToolsKeyWordsList() {
        if(toolsKeyWordsList == null) {
            nomuKeyWordsList = new ArrayList<>();
            materialKeyWordsList = new ArrayList<>();
            toolsKeyWordsList = new ArrayList<>();

            int type = -1;

            ProjectItemItem projectItemItem;
            for(int i = 0; i < projectItemList.size(); i++) {
                projectItemItem = projectItemList.get(i);

                switch (projectItemItem.getProjectItemIdx()) {
                    case "1" : // 노무
                        type = 0;
                        break;
                    case "2" : // 자재
                        type = 1;
                        break;
                    case "3" : // 장비
                        type = 2;
                        break;
                    default :
                        type = -1;
                        break;
                }
                switch (type) {
                    case 0 : // 노무
                        nomuKeyWordsList.add(new KeyWord(projectItemItem.itemMemo, projectItemItem.getProjectDetailItemIdx(), "0"));
                        break;
                    case 1 : // 자재
                        materialKeyWordsList.add(new KeyWord(projectItemItem.itemMemo, projectItemItem.getProjectDetailItemIdx(), "0"));
                        break;
                    case 2 : // 장비
                        toolsKeyWordsList.add(new KeyWord(projectItemItem.itemMemo, projectItemItem.getProjectDetailItemIdx(), "0"));
                        break;
                }
            }
        }
        return toolsKeyWordsList;
    }

    /**
     * Returns ImgFile objects rather than the raw ProjectImageItem rows, one per image with
     * file_upload, the image idx and the fixed "18"; projectImageList must be non-null on the
     * first call.
     */
    public List<ImgFile> getProjectImageList() {
        if(imgFileList == null) {
            imgFileList = new ArrayList<>();
            for(int i = 0; i < projectImageList.size(); i++) {
                imgFileList.add(new ImgFile(projectImageList.get(i).fileUpload, projectImageList.get(i).getProjectDetailImageIdx(), "18"));
            }
        }
        return imgFileList;
    }

    /**
     * Returns the raw parsed items, unsorted and including any whose idx the category getters
     * skip.
     */
    public List<ProjectItemItem> getProjectItemList() {
        return projectItemList;
    }
}
