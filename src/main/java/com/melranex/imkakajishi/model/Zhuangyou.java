/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.melranex.imkakajishi.model;

public class Zhuangyou {
}
