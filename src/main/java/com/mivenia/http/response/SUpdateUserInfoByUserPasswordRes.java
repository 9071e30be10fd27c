package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * Reply to a password change; carries only the common part.
 */
public class SUpdateUserInfoByUserPasswordRes extends ResCommon {
}
