/*
 * Sends only the common user id and token, no fields of its own.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class SearchCourseCategoryReq extends ReqCommon{

}
