package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * Reply to reading one notification; carries only the common part.
 */
public class TSearchMessageInfoByMessageIDRes extends ResCommon {
}
