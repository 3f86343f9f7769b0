/*
 * Background thread behind the import button. It walks the list the owner fragment is showing and
 * passes a type flag and the path of each checked entry to countMatchedFile. There are three
 * sources: the cursor adapter's map on API levels above Honeycomb once scanning has stopped, the
 * flat file adapter in other ungrouped cases, and the folder-grouped adapter when grouped is set.
 * Whether it ends normally or by an exception, it sends message 2 to the owner's handler.
 */
package cn.velvinor.filebrowser;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

class DownloadWorker extends Thread {
    final StartDownloadClickListener owner;

    DownloadWorker(StartDownloadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Both counters restart at 0 on every run.
            owner.owner.existingBookCount = 0;
            owner.owner.addedCount = 0;
            if (!owner.owner.grouped) {
                if (owner.owner.scanStopped && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    HashMap<Integer, FileInfo> map = owner.owner.cursorAdapter.getAllFileInfo();
                    // Keys are read as 0 through size-1; a missing key gives null, and that index
                    // is skipped.
                    for (int i = 0; i < map.size(); i++) {
                        FileInfo file = map.get(i);

                        // selectionMode is cleared before the thread starts, so it acts as a stop
                        // request: if it becomes true mid-run, the loop ends and the flag is
                        // reset.
                        if (owner.owner.selectionMode) {
                            owner.owner.selectionMode = false;
                            break;
                        }
                        if (file != null && file.checked == true) {
                            String path = file.filePath;
                            owner.owner.countMatchedFile(1, path);
                        } else {
                            continue;
                        }
                    }
                } else {
                    for (int i = 0; i < owner.owner.fileAdapter.getCount(); i++) {
                        if (owner.owner.selectionMode) {
                            owner.owner.selectionMode = false;
                            break;
                        }
                        // A null entry fails to unbox and throws; the catch below ends the run,
                        // and the finally block still sends the message.
                        if ((Boolean) owner.owner.fileAdapter.checkedMap.get(i) == true) {
                            Map<String, Object> map = owner.owner.fileAdapter.getItemMap(i);
                            // Here the type flag and path come from the row map; the other two
                            // branches always pass 1.
                            int isDir = (Integer) map.get("cxy_type");
                            String path = (String) map.get("cxy_path");

                            owner.owner.countMatchedFile(isDir, path);
                        }
                    }
                }
            } else { // grouped by folder
                String path;
                boolean check;
                // The label lets a stop request leave both nested loops at once.
                groups:
                for (int i = 0; i < owner.owner.groupAdapter.children.size(); i++) {
                    for (int j = 0; j < owner.owner.groupAdapter.children.get(i).size(); j++) {
                        if (owner.owner.selectionMode) {
                            owner.owner.selectionMode = false;
                            break groups;
                        }
                        Map<String, Object> item = owner.owner.groupAdapter.childStates.get(i).get(j);

                        check = (Boolean) item.get("Child CheckBox");

                        if (check == true) {
                            path = owner.owner.groupAdapter.children.get(i).get(j).filePath;
                            owner.owner.countMatchedFile(1, path);

                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            owner.owner.handler.sendEmptyMessage(2);
        }
    }
}
