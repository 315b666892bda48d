/*
 * Checked exception thrown when an import file cannot be parsed; it carries only a message.
 */
package com.dalsanex.simpleaccout.exception;

/**
 * 导入文件无法解析
 */
public class ImportParseException extends Exception {

    public ImportParseException(String message) {
        super(message);
    }
}
