/*
 * Defines the fixed server environments. Each constant carries eight base URLs, and the
 * constructor assigns them by position to host, imHost, uploadHost, socketResourceHost,
 * noAuthDownloadHost, documentHost, roomHost and projectHost. The fields are public and final, so
 * code reads an environment's URLs directly from its constant.
 */
package com.zalmevel.teams.net;

/**
 * 环境地址的管理
 *
 */

public enum ServerEnum {
    formal("https://www.corp.example/", "https://im.corp.example/", "https://up.corp.example/", "https://cdn.corp.example/cdnstatic/", "http://dl.corp.example/", "https://doc.corp.example/", "https://room.corp.example/", "https://project.corp.example/"),
    beta("https://www.corp-beta.example/", "https://im.corp-beta.example/", "https://up.corp-beta.example/", "https://imapp.corp-beta.example/cdnstatic/", "https://dl.corp-beta.example/", "https://doc.corp-beta.example/", "https://room.corp-beta.example/", "https://project.corp-beta.example/"),
    /**
     * In release and in test, imHost and socketResourceHost are the same URL with an explicit
     * port, and uploadHost equals noAuthDownloadHost.
     */
    release("https://www.corp-release.example/", "https://im.corp-release.example:434/", "https://file.corp-release.example/", "https://im.corp-release.example:434/", "https://file.corp-release.example/", "https://doc.corp-release.example/", "https://room.corp-release.example/", "https://project.corp-release.example/"),
    test("https://www.corp-test.example/", "https://im.corp-test.example:433/", "https://file.corp-test.example/", "https://im.corp-test.example:433/", "https://file.corp-test.example/", "https://doc.corp-test.example/", "https://room.corp-test.example/", "https://project.corp-test.example/"),
    /**
     * Every value matches test except projectHost, which is the same as formal's.
     */
    custom("https://www.corp-test.example/", "https://im.corp-test.example:433/", "https://file.corp-test.example/", "https://im.corp-test.example:433/", "https://file.corp-test.example/", "https://doc.corp-test.example/", "https://room.corp-test.example/", "https://project.corp.example/");

    public final String host;
    public final String imHost;
    public final String uploadHost;
    public final String socketResourceHost;
    public final String noAuthDownloadHost;
    public final String documentHost;
    public final String roomHost;
    public final String projectHost;

    /**
     * Values are assigned strictly by position. Every parameter is a String, so swapping two
     * arguments in a constant still compiles and silently maps a URL to the wrong field.
     */
    ServerEnum(String host, String imHost, String uploadHost, String socketResourceHost, String noAuthDownloadHost, String documentHost, String roomHost, String projectHost) {
        this.host = host;
        this.imHost = imHost;
        this.uploadHost = uploadHost;
        this.socketResourceHost = socketResourceHost;
        this.noAuthDownloadHost = noAuthDownloadHost;
        this.documentHost = documentHost;
        this.roomHost = roomHost;
        this.projectHost = projectHost;
    }
}
