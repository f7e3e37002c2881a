/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.melranex.imkakajishi.model;

public class JishiEx {
}
