package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * Reply to updating a notification; carries only the common part.
 */
public class TUpdateMessageInfoByMessageIDRes extends ResCommon {
}
