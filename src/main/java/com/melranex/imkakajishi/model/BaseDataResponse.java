package com.melranex.imkakajishi.model;

/**
 * Older reply wrapper whose data is a text.
 */
public class BaseDataResponse extends BaseResponse<String> {
}
