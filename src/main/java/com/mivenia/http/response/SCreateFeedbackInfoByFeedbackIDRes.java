package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * Reply to feedback; carries only the common part.
 */
public class SCreateFeedbackInfoByFeedbackIDRes extends ResCommon {
}
