/*
 * Holds one tunnel's settings and fills them through a fluent builder: each setter stores its
 * argument in the builder and returns the builder, and build() validates the five required strings
 * before copying every builder field into a new PriteVexConfig. Lists are kept by reference, not
 * copied, so later changes to a caller's list show up in the built config. An empty required value
 * fails with ErrorMessage at build time rather than during tunnel setup. allowedIps, resolvers,
 * keepLiveTime and clientPublickey are optional.
 */
package com.pritevex.lib.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for one tunnel. The constructor is private, so instances come only from
 * PriteVexConfigBuilder. Fields are protected so that code in the same package, such as
 * VpnFragment.generaConfig, reads them directly.
 */
public class PriteVexConfig {
    protected String clientPrivatekey;//用户私钥
    protected List<String> allowedIps;//向TUNNEL注入的路由信息
    protected int keepLiveTime;//心跳包间隔时间
    protected String serverPublickey;//服务器公钥
    protected String endpoint;//DeepTun服务地址
    protected String interfaceAddress;//接口地址(接口IP/mask)
    protected String listenPort;//监听端口
    protected List<String> resolvers;//域名解析服务器地址
    /**
     * Set through setClientPublicKey and copied by build(), but toString does not print it and
     * generaConfig does not read it.
     */
    protected String clientPublickey;

    private PriteVexConfig() {
    }

    @Override
    public String toString() {
        // Prints every field except clientPublickey, and prints the client private key as plain
        // text.
        return "PriteVexConfig{" +
                "clientPrivatekey='" + clientPrivatekey + '\'' +
                ", allowedIps=" + allowedIps +
                ", keepLiveTime=" + keepLiveTime +
                ", serverPublickey='" + serverPublickey + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", interfaceAddress='" + interfaceAddress + '\'' +
                ", listenPort='" + listenPort + '\'' +
                ", resolvers=" + resolvers +
                '}';
    }

    public static class PriteVexConfigBuilder {
        /**
         * Used when setKeepLiveTime is never called; generaConfig passes it to
         * setPersistentKeepalive, so a built config gets 20 by default.
         */
        private static final int DEFAULT_KEEP_LIVE_TIME = 20;
        private String clientPrivatekey;//用户私钥
        private List<String> allowedIps;//向TUNNEL注入的路由信息
        private int keepLiveTime = DEFAULT_KEEP_LIVE_TIME;//心跳包间隔时间
        private String serverPublickey;//服务器公钥
        private String endpoint;//DeepTun服务地址
        private String interfaceAddress;//接口地址(接口IP/mask)
        private String listenPort;//监听端口
        private List<String> resolvers;//域名解析服务器地址
        protected String clientPublickey;

        public PriteVexConfigBuilder() {

        }

        /**
         * No range check here, so zero or negative values reach setPersistentKeepalive unchanged.
         */
        public PriteVexConfigBuilder setKeepLiveTime(int keepLiveTime) {
            this.keepLiveTime = keepLiveTime;
            return this;
        }

        public PriteVexConfigBuilder setClientPrivatekey(@NonNull String clientPrivatekey) {
            this.clientPrivatekey = clientPrivatekey;
            return this;
        }

        /**
         * Optional; null is accepted, and generaConfig then adds no allowed IPs to the peer.
         */
        public PriteVexConfigBuilder setAllowedIps(List<String> allowedIps) {
            this.allowedIps = allowedIps;
            return this;
        }

        public PriteVexConfigBuilder setInterfaceAddress(@NonNull String interfaceAddress) {
            this.interfaceAddress = interfaceAddress;
            return this;
        }

        /**
         * Kept as a string; generaConfig parses it later, so a non-numeric value passes build()
         * and only fails there.
         */
        public PriteVexConfigBuilder setListenPort(@NonNull String listenPort) {
            this.listenPort = listenPort;
            return this;
        }

        public PriteVexConfigBuilder setEndpoint(@NonNull String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public PriteVexConfigBuilder setServerPublickey(@NonNull String serverPublickey) {
            this.serverPublickey = serverPublickey;
            return this;
        }

        /**
         * Accepts only an ArrayList, not any List; the reference itself is stored.
         */
        public PriteVexConfigBuilder setResolvers(@NonNull ArrayList<String> resolvers) {
            this.resolvers = resolvers;
            return this;
        }

        public PriteVexConfigBuilder setClientPublicKey(@NonNull String clientPublicKey) {
            this.clientPublickey = clientPublicKey;
            return this;
        }

        /**
         * Validation runs before the instance is created, so a failed check throws and returns
         * nothing. build() does not clear the builder, so calling it again gives a second config
         * with the same values.
         */
        public PriteVexConfig build() {
            checkConfig(clientPrivatekey, interfaceAddress, listenPort, endpoint, serverPublickey);
            PriteVexConfig config = new PriteVexConfig();
            config.allowedIps = allowedIps;
            config.clientPrivatekey = clientPrivatekey;
            config.keepLiveTime = keepLiveTime;
            config.endpoint = endpoint;
            config.interfaceAddress = interfaceAddress;
            config.listenPort = listenPort;
            config.serverPublickey = serverPublickey;
            config.resolvers = resolvers;
            config.clientPublickey = clientPublickey;
            return config;
        }

        //检查参数必填项是否为空
        private void checkConfig(String clientPrivatekey, String interfaceAddress, String listenPort, String endpoint,
                                 String serverPublickey) {
            // Checks stop at the first empty value: with both the private key and the endpoint
            // missing, only the private key message is thrown. TextUtils.isEmpty treats null and
            // "" alike, but a string of spaces passes.
            if (TextUtils.isEmpty(clientPrivatekey)) {
                throw new ErrorMessage(ErrorMessage.CLIENT_KEY_NOT_NULL);
            } else if (TextUtils.isEmpty(interfaceAddress)) {
                throw new ErrorMessage(ErrorMessage.INTERFACEADDRESS_NOT_NULL);
            } else if (TextUtils.isEmpty(listenPort)) {
                throw new ErrorMessage(ErrorMessage.LISTENPORT_NOT_NULL);
            } else if (TextUtils.isEmpty(endpoint)) {
                throw new ErrorMessage(ErrorMessage.ENDPOINT_NOT_NULL);
            } else if (TextUtils.isEmpty(serverPublickey)) {
                throw new ErrorMessage(ErrorMessage.SERVERPUBLICKEY_NOT_NULL);
            }
        }
    }
}
