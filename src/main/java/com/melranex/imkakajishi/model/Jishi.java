/*
 * Empty class that declares no fields or methods, so instances carry no data.
 */
package com.melranex.imkakajishi.model;

public class Jishi {
}
