/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.melranex.imkakajishi.model;

public class Tixianxinxi {
}
