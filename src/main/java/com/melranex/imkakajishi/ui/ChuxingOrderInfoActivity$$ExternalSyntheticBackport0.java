/*
 * An empty final class with no fields, methods or state.
 */
package com.melranex.imkakajishi.ui;

public final class ChuxingOrderInfoActivity$$ExternalSyntheticBackport0 {}
