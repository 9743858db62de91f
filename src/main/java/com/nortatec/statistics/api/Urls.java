/*
 * Holds the pieces of the tracking request; the header prefix plus the domain key form
 * "Domain-Name: statistics".
 */
package com.nortatec.statistics.api;

public interface Urls {

    /**
     * 新添加的域名请在此声明
     */
    String HEADER_BASE_URL_API_STATISTICS = "statistics";

    String DOMAIN_NAME_HEADER = "Domain-Name: ";

    String URL_STATISTICS = "tracker/v2";
}
