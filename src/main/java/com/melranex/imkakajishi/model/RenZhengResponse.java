/*
 * BaseResponse subtype fixing its type parameter to RenZheng.
 */
package com.melranex.imkakajishi.model;

public class RenZhengResponse extends BaseResponse<RenZheng> {
}
