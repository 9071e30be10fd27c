package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * Reply to deleting an address; carries only the common part.
 */
public class SDeleteUserAddressByAddressIDRes extends ResCommon {
}
