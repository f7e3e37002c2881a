/*
 * Empty BaseResponse subtype that adds no fields or methods.
 */
package com.melranex.imkakajishi.model;

public class dUserInfoLogin extends BaseResponse {
}
