/*
 * BaseResponse subtype fixing its type parameter to a list of OrderMessage.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;

public class OrderMessageResponse extends BaseResponse<ArrayList<OrderMessage>> {
}
