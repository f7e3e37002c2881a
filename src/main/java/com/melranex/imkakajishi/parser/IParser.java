/*
 * Contract for turning a response stream into a result object whose type each implementation
 * decides.
 */
package com.melranex.imkakajishi.parser;

import java.io.InputStream;

/**
 * 默认接口，返回类型为：Object类型
 */
public interface IParser {

    public abstract Object parse(InputStream content);
}
