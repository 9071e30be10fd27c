package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * Reply to registering; carries only the common part (the app logs in afterwards).
 */
public class SUserRegisterRes extends ResCommon {
}
