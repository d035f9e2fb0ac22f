package com.pridaria.messaging.https;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Source of the SSL socket factories of one SSL context.
 */
public interface IContextAdapter {

    SSLSocketFactory getSocketFactory() throws GeneralSecurityException;

    SSLServerSocketFactory getServerSocketFactory() throws GeneralSecurityException;
}
