/*
 * Fragment that shows a charts web page and remembers, for each tab, which sort and which rank
 * were chosen. onCreate reads the page url and the tab, sort and rank ids from the bundle, then
 * parses the cached tab file into SortItem entries. It rebuilds the per-tab selections against
 * that data and writes them to their own file. Ids passed in are stored into the current tab's
 * entry and read back, so the url built by getInitialUrl or reloadUrl carries the remembered
 * values. getSortList and getRankList expose the current tab's lists, and the setters, save
 * methods and reloadUrl change the selection and reload the page.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.app.WebFragment;
import com.miverel.sunshinereader.logo.BookPaths;

public class WebCharts extends WebFragment {
    private String tabId;
    private String sortId;
    private String rankId;
    public ArrayList tabs; // Store data of the different tabs of charts
    /**
     * Entries are {tId, cId, rId} objects stored at the same index as their tab. A tab skipped for
     * an empty key leaves a null slot, which is why every reader checks optJSONObject for null.
     */
    private JSONArray selections; // The selected sort ID and rank ID of each tab
    /**
     * Base page url from the bundle; the tab, sort and rank parameters are appended to it each
     * time a url is built.
     */
    private String url2;

    /**
     * A missing file or directory gives empty content, which fails to parse. So null here means
     * there is no usable cache, and every tab falls back to its first sort and rank.
     */
    private JSONArray loadCachedSelections() {
        JSONArray jSelections = null;
        String content = readFile(BookPaths.classifyRankSelFile);

        try {
            jSelections = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSelections;
    }

    private void saveSelections() {
        writeFile(BookPaths.classifyRankSelFile, selections.toString());
    }

    /**
     * Must run after parseTabs, since it walks tabs. For each tab with a key, a cached sort or
     * rank id is kept only if it still appears in that tab's list. Otherwise the first id of the
     * list is used, or an empty string when the list is empty. Example: cached cId "5" and rId
     * "9", with sort ids 3 and 5 and rank ids 1 and 2, give cId "5" and rId "1".
     */
    private void buildSelections() {
        try {
            JSONArray prevSels = loadCachedSelections();

            selections = new JSONArray(); // Create the selections array

            for (int i = 0; tabs != null && i < tabs.size(); ++i) {
                String tId = ((SortItem) tabs.get(i)).key; // Get the tab ID

                if (tId == null || tId.equals("")) continue; // Skip if the tab ID is not set

                // Get the corresponding cached selections
                String pSortId = null;
                String pRankId = null;

                for (int j = 0; prevSels != null && j < prevSels.length(); ++j) {
                    JSONObject jPrevSel = prevSels.optJSONObject(j);
                    if (jPrevSel == null) continue;

                    // getString throws when a cached entry lacks tId, cId or rId. The exception
                    // ends the whole rebuild at the outer catch, so selections is left partly
                    // built and nothing is saved.
                    if (tId.equals(jPrevSel.getString("tId"))) {
                        pSortId = jPrevSel.getString("cId");
                        pRankId = jPrevSel.getString("rId");
                        break;
                    }
                }

                // Check if the sort ID exists. If it does, keep it; Otherwise, mark it as the
                // first sort ID
                String cId = "";
                ArrayList tmpl = ((SortItem) tabs.get(i)).chapters;
                if (tmpl != null && tmpl.size() > 0) {
                    cId = ((CatalogueItem) tmpl.get(0)).id;
                }

                if (pSortId != null && !pSortId.equals("")) {
                    boolean isCurSelFound = false;
                    for (int j = 0; tmpl != null && j < tmpl.size(); ++j) {
                        String cateId = ((CatalogueItem) tmpl.get(j)).id;

                        if (cateId != null && cateId.equals(pSortId)) {
                            isCurSelFound = true;
                            break;
                        }
                    }

                    if (isCurSelFound) {
                        cId = pSortId;
                    }
                }

                // Check if the rank ID exists. If it doesn't, mark it as the first rank ID
                String rId = "";
                tmpl = ((SortItem) tabs.get(i)).subItems;
                if (tmpl != null && tmpl.size() > 0) {
                    rId = ((ChapterItem) tmpl.get(0)).id;
                }

                if (pRankId != null && !pRankId.equals("")) {

                    boolean isCurSelFound = false;
                    for (int j = 0; tmpl != null && j < tmpl.size(); ++j) {
                        String subItemId = ((ChapterItem) tmpl.get(j)).id;

                        if (subItemId != null && subItemId.equals(pRankId)) {
                            isCurSelFound = true;
                            break;
                        }
                    }

                    if (isCurSelFound) {
                        rId = pRankId;
                    }
                }

                JSONObject jCurSel = new JSONObject(); // Create the current selection
                jCurSel.put("tId", tId);
                jCurSel.put("cId", cId);
                jCurSel.put("rId", rId);

                // Writing at index i rather than appending keeps selections aligned with tabs.
                selections.put(i, jCurSel);
            }

            // The whole rebuilt array is written back, so cached entries for tabs that no longer
            // exist drop out of the file.
            saveSelections();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object whose list array holds tabs with tabName, tabId, sortList and rankList;
     * sort and rank entries both use the sortName and sortId keys. A missing file or any missing
     * key throws and stops parsing. tabs then keeps the tabs completed so far, or stays the empty
     * list from onCreate when the list array itself cannot be read.
     */
    private void parseTabs() {
        try {
            String content = readFile(BookPaths.classifyRankFile);
            JSONObject jData = new JSONObject(content);
            JSONArray jTabs = jData.getJSONArray("list"); // The return data include the tab array

            tabs = new ArrayList(); // Create the chart list

            for (int i = 0; i < jTabs.length(); ++i) {
                JSONObject jTab = jTabs.getJSONObject(i);
                SortItem sort = new SortItem();

                sort.title = jTab.getString("tabName"); // Save the tab name
                sort.key = jTab.getString("tabId"); // Save the tab ID
                sort.chapters = new ArrayList(); // Build the sort list

                JSONArray jSorts = jTab.getJSONArray("sortList"); // The return data include the sort list

                for (int j = 0; j < jSorts.length(); ++j) {
                    JSONObject jSort = jSorts.getJSONObject(j);

                    CatalogueItem catalog = new CatalogueItem();
                    catalog.title = jSort.getString("sortName"); // Save the sort name
                    catalog.id = jSort.getString("sortId"); // Save the sort ID
                    catalog.key = sort.key; // Save the key of the parent tab

                    sort.chapters.add(catalog); // Add the sort item
                }

                sort.subItems = new ArrayList(); // Build the rank list
                JSONArray jRanks = jTab.getJSONArray("rankList"); // The return data include the rank list

                for (int j = 0; j < jRanks.length(); ++j) {
                    JSONObject jRank = jRanks.getJSONObject(j);
                    ChapterItem rank = new ChapterItem();

                    rank.title = jRank.getString("sortName"); // Save the rank name
                    rank.id = jRank.getString("sortId"); // Save the rank ID
                    rank.key = sort.key; // Save the key of the parent tab
                    sort.subItems.add(rank);
                }

                tabs.add(sort);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The panel is added with its own full-width, wrap-height layout params, gravity set to bottom.
     */
    private void addBottomBar(FrameLayout root) {
        // The panel is added after the web content built by super.onCreateView, so the FrameLayout
        // draws it on top of that content.
        CataloguePanel panel = new CataloguePanel(this, activity);
        FrameLayout.LayoutParams panelLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        panelLayoutParams.gravity = Gravity.BOTTOM;
        root.addView(panel, panelLayoutParams);
    }

    /**
     * Any existing file is deleted and recreated, so opening it in append mode still leaves only
     * fData in it. Missing parent directories are created first. Errors are printed and swallowed,
     * so a caller cannot tell that a write failed.
     */
    private void writeFile(String fileName, String fData) {
        try {
            File file = new File(fileName);

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            FileWriter writer = new FileWriter(fileName, true);
            BufferedWriter bw = new BufferedWriter(writer);

            try {
                bw.append(fData);
            } finally {
                bw.close();
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the parent directory or the file is missing, or on any read
     * error. Otherwise it reads once into a buffer sized from the file length.
     */
    private String readFile(String fileName) {
        String content = "";

        try {
            File file = new File(fileName);

            if (!file.getParentFile().exists()) {
                return content;
            }

            if (!file.exists()) {
                return content;
            }

            int length = (int) file.length();
            char[] buff = new char[length];
            FileReader reader = null;

            reader = new FileReader(fileName);
            try {
                reader.read(buff);
            } finally {
                reader.close();
            }

            content = new String(buff);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Appends with & when url2 already has a query and with ? otherwise. Example: url2 "page?a=1"
     * with tab "t", sort "s" and rank "r" gives "page?a=1&tab_id=t&sort_id=s&rank_id=r". A null id
     * is concatenated as the text null.
     */
    @Override
    public String getInitialUrl() {
        String newUrl = "";

        if (url2.contains("?")) {
            newUrl = url2 + "&tab_id=" + tabId + "&sort_id=" + sortId + "&rank_id=" + rankId;
        } else {
            newUrl = url2 + "?tab_id=" + tabId + "&sort_id=" + sortId + "&rank_id=" + rankId;
        }

        return newUrl;
    }

    @Override
    public void onPageLoaded(boolean success) {

    }

    @Override
    public boolean handleJsCall(WebView view, String url) {
        return false;
    }

    public String getSortId() {
        return sortId;
    }

    public String getRankId() {
        return rankId;
    }

    public String getTabId() {
        return tabId;
    }

    /**
     * Finds the current tab's entry and copies its cId and rId into sortId and rankId. Nothing
     * changes when tabId is empty or has no entry. It reads selections directly, so
     * buildSelections must have run first.
     */
    public void restoreSelection() {
        if (!TextUtils.isEmpty(tabId)) {
            try {
                for (int i = 0; i < selections.length(); ++i) {
                    JSONObject jPrevSel = selections.optJSONObject(i);
                    if (jPrevSel == null) continue;
                    // Get the corresponding cached selection
                    String temp = jPrevSel.getString("tId");
                    String s = jPrevSel.getString("cId");
                    String r = jPrevSel.getString("rId");

                    if (temp != null && !temp.equals("") && temp.equals(tabId)) {
                        tabId = temp;
                        sortId = s;
                        rankId = r;
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the subItems list itself of the tab whose key equals tabId, or null when tabId is
     * null or matches no tab.
     */
    public ArrayList getRankList() {
        ArrayList chapters = null;
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); ++i) {
                SortItem sort = (SortItem) tabs.get(i);
                if (sort != null && sort.key != null && tabId != null && sort.key.contentEquals(tabId)) {
                    chapters = sort.subItems;
                    break;
                }
            }
        }
        return chapters;
    }

    /**
     * Same lookup as getRankList, but returns the tab's chapters list.
     */
    public ArrayList getSortList() {
        ArrayList chapters = null;
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); ++i) {
                SortItem sort = (SortItem) tabs.get(i);
                if (sort != null && sort.key != null && tabId != null && sort.key.contentEquals(tabId)) {
                    chapters = sort.chapters;
                    break;
                }
            }
        }
        return chapters;
    }

    /**
     * Builds the same url as getInitialUrl from the current ids and loads it, so calling it after
     * the setters shows the new selection.
     */
    public void reloadUrl() {
        String newUrl = "";

        if (url2.contains("?")) {
            newUrl = url2 + "&tab_id=" + tabId + "&sort_id=" + sortId + "&rank_id=" + rankId;
        } else {
            newUrl = url2 + "?tab_id=" + tabId + "&sort_id=" + sortId + "&rank_id=" + rankId;
        }

        setUrl(newUrl);
        loadUrl();
    }

    /**
     * Writes rankId into the first entry whose tId equals tabId and saves the whole array. With a
     * null tabId or no matching entry, nothing is written.
     */
    public void saveRankId() {
        try {

            if (tabId != null) {
                for (int i = 0; i < selections.length(); ++i) {
                    JSONObject jPrevSel = selections.optJSONObject(i);

                    if (jPrevSel != null) {
                        // Get the corresponding cached selection
                        String temp = jPrevSel.getString("tId");
                        if (temp != null && tabId.equals(temp)) {
                            jPrevSel.put("rId", rankId);
                            selections.put(i, jPrevSel);
                            saveSelections();
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as saveRankId but for sortId. A null tabId matches no entry.
     */
    public void saveSortId() {
        try {

            if (selections != null) {
                for (int i = 0; i < selections.length(); ++i) {

                    JSONObject jPrevSel = selections.optJSONObject(i);

                    if (jPrevSel != null) {
                        // Get the corresponding cached selection
                        String temp = jPrevSel.getString("tId");
                        if (temp != null && temp.equals(tabId)) {
                            jPrevSel.put("cId", sortId);
                            selections.put(i, jPrevSel);
                            saveSelections();
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires super.onCreateView to return a FrameLayout; any other root type fails
        // here.
        FrameLayout root = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);

        addBottomBar(root);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tabId and sortId are cleared before the bundle is read. Without a bundle, dismissSafely
        // is called instead of loading any data.
        tabId = null;
        sortId = null;

        if (bundle != null) {
            url2 = bundle.getString("url");
            tabId = bundle.getString("tabId");
            sortId = bundle.getString("sortId");
            rankId = bundle.getString("rankId");

            // A fresh empty list means the lookups see no tabs, rather than null, when the cache
            // file cannot be parsed.
            tabs = new ArrayList(); // Build the tab list
            parseTabs();
            buildSelections();

            // Incoming ids are written into the current tab's entry before restoreSelection reads
            // that entry back. So a passed-in id wins, and an empty one falls back to the
            // remembered value. Example: a bundle with rank "r2" and no sort id keeps the cached
            // cId and stores rId "r2".
            if (!TextUtils.isEmpty(sortId)) {
                saveSortId();
            }
            if (!TextUtils.isEmpty(rankId)) {
                saveRankId();
            }

            restoreSelection();
        } else {
            dismissSafely();
        }
    }

    /**
     * The setters only change the field; nothing is saved or reloaded until saveSortId, saveRankId
     * or reloadUrl is called.
     */
    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
}
