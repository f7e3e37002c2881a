/*
 * BaseResponse subtype fixing its type parameter to a list of SystemMessage.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;

public class SystemMessageResponse extends BaseResponse<ArrayList<SystemMessage>> {
}
