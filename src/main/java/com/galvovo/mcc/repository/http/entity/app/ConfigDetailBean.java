package com.galvovo.mcc.repository.http.entity.app;

/**
 * Config answer (key -> URL map); only its type is referenced.
 */
public class ConfigDetailBean {
}
