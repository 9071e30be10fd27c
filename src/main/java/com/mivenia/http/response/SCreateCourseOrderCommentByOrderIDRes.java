package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * Reply to a new comment; carries only the common part.
 */
public class SCreateCourseOrderCommentByOrderIDRes extends ResCommon {
}
