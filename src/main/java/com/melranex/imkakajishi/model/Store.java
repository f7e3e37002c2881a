/*
 * Declares no fields or methods, so instances hold no data.
 */
package com.melranex.imkakajishi.model;

public class Store {
}
