/*
 * Resolves a local file in a work directory whose name shares the suffix after the last underscore
 * with pathName, so "1700_rec.wav" matches "rec.wav"; otherwise pathName itself becomes the file.
 */
package com.android.noteasr.base;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class NoteFileUtils {

  private static final String TAG = "NoteAsrFlow";

  private NoteFileUtils() {
  }


  public static File findAsrFilePath(String workDirectory, String pathName) {
    File localFileParentDirectory = new File(workDirectory);
    // list() returns null when the directory is missing or unreadable, which skips the search.
    String[] localFileExistList = localFileParentDirectory.list();
    File ossFileHasTimeStempParentFile = null;

    int localFileNamePosition = pathName.lastIndexOf('_');

    String localFileNamepath; // 最后一个 '_' 之后的文件名部分

    if (localFileNamePosition + 1 <= pathName.length()) {
      // With no underscore the index is -1, so the whole name is kept.
      localFileNamepath = pathName.substring(localFileNamePosition + 1);
    } else {
      localFileNamepath = pathName;
    }

    boolean isFoundAudioFile = false;
    if (localFileExistList != null) {
      for (String path : localFileExistList) {
        int findStringPosition = path.lastIndexOf('_');

        String needToFindStringSubPath = path;

        // Strict check keeps an entry ending in '_' whole rather than reducing it to an empty
        // suffix.
        if (findStringPosition + 1 < path.length()) {
          needToFindStringSubPath = path.substring(findStringPosition + 1);
        }

        if (TextUtils.equals(localFileNamepath, needToFindStringSubPath)) {
          Log.i(TAG, "[FileUtils] find this file");
          ossFileHasTimeStempParentFile = new File(workDirectory, path);
          isFoundAudioFile = true;
          // The first match in list order wins, and that order is unspecified.
          break;
        }
      }
    }

    if (!isFoundAudioFile) {
      ossFileHasTimeStempParentFile = new File(pathName);
    }

    return ossFileHasTimeStempParentFile;
  }
}
