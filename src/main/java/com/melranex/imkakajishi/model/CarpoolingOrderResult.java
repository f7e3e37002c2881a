/*
 * An empty type: it declares no fields or methods.
 */
package com.melranex.imkakajishi.model;

public class CarpoolingOrderResult {
}
