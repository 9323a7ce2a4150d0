/*
 * Lazily builds one lenient Jackson ObjectMapper and hands that same instance to every caller. The
 * first call to getInstance creates and configures it, and later calls return it unchanged. The
 * parser accepts single quotes, unquoted field names, leading zeros, raw control characters and
 * backslash escapes, and ignores JSON fields that the target type lacks. Dates are read and
 * written as "yyyy-MM-dd HH:mm:ss".
 */
package com.miroro.fresh.frame.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;

/**
 * 提供共享的ObjectMapper实例
 */
public final class ObjectMapperFactory {

    /**
     * Null until the first getInstance call, then shared by all callers.
     */
    private static ObjectMapper mapper;

    private ObjectMapperFactory() {
        throw new IllegalAccessError("Utility class");
    }



    /**
     * Synchronized, so two threads calling at once cannot each build and configure their own
     * mapper.
     */
    public synchronized static ObjectMapper  getInstance(){
        if(mapper == null){
            mapper = new ObjectMapper();
            mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true); //允许使用单引号
            mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true); //允许JSON字符串包含未转义的控制字符
            mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true); //允许反斜杠转义任意字符
            mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true); //允许'\'字符转移机制
            mapper.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true); //允许数字以0开头

            mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
            mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
            // With this off, unknown JSON properties are skipped instead of causing an exception,
            // so server fields the client model lacks do not break parsing.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);


            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mapper.setDateFormat(fmt);
        }
        return mapper;
    }


}
