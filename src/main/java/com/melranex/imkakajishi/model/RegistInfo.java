/*
 * BaseResponse subtype fixing its type parameter to USERID.
 */
package com.melranex.imkakajishi.model;

public class RegistInfo extends BaseResponse<USERID> {
}
