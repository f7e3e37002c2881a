/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.melranex.imkakajishi.model;

public class Shoucang {
}
