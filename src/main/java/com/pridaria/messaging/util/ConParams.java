/*
 * Mutable holder of connection settings in public fields: transport provider, host, port, HTTP and
 * secure flags, script and application path, credentials, proxy settings, message flags and a
 * table of optional parameters. clear sets the defaults, the copy constructor duplicates another
 * instance, and setUrl fills the address fields by parsing a UrlElement. isEmpty reports whether a
 * host is set.
 */
package com.pridaria.messaging.util;

import java.net.URL;
import java.util.Hashtable;

/**
 * Connection protocol data
 */
public class ConParams {
  /**
   * clear leaves msName alone, so it starts null while most other strings start empty.
   */
  public ConParams() {
    clear();
  }

  /**
   * Starts from clear defaults, so a null string in the source keeps the default in the copy; for
   * example, a null msHost becomes "". A null source yields plain defaults, and the optional table
   * is cloned so that later puts stay separate.
   */
  public ConParams(ConParams aParams) {
    clear();
    if (aParams == null) {
      return;
    }
    if (aParams.msName != null) {
      msName = aParams.msName;
    }
    if (aParams.msTransportProvider != null) {
      msTransportProvider = aParams.msTransportProvider;
    }
    if (aParams.msHost != null) {
      msHost = aParams.msHost;
    }
    miPort = aParams.miPort;
    mbUseHttp = aParams.mbUseHttp;
    if (aParams.msScript != null) {
      msScript = aParams.msScript;
    }
    if (aParams.msApp != null) {
      msApp = aParams.msApp;
    }
    if (aParams.msUid != null) {
      msUid = aParams.msUid;
    }
    if (aParams.msUpwd != null) {
      msUpwd = aParams.msUpwd;
    }
    mbUseProxy = aParams.mbUseProxy;
    if (aParams.msProxyHost != null) {
      msProxyHost = aParams.msProxyHost;
    }
    miProxyPort = aParams.miProxyPort;
    if (aParams.msProxyUid != null) {
      msProxyUid = aParams.msProxyUid;
    }
    if (aParams.msProxyPwd != null) {
      msProxyPwd = aParams.msProxyPwd;
    }
    if (aParams.mProxyAuthenticationRealm != null) {
      mProxyAuthenticationRealm = aParams.mProxyAuthenticationRealm;
    }
    if (aParams.mProxyType != null) {
      mProxyType = aParams.mProxyType;
    }
    mbProxyHTTP11 = aParams.mbProxyHTTP11;
    if (aParams.msHttpUid != null) {
      msHttpUid = aParams.msHttpUid;
    }
    if (aParams.msHttpPwd != null) {
      msHttpPwd = aParams.msHttpPwd;
    }
    mbUseSecure = aParams.mbUseSecure;
    if (aParams.msFullUrl != null) {
      msFullUrl = aParams.msFullUrl;
    }
    mlMsgFlags = aParams.mlMsgFlags;

    mOptionalParams = (Hashtable) aParams.getOptionalParamters().clone();
  }

  /**
   * Ports go to -1 to mean unset. The optional table is emptied in place rather than replaced, so
   * anyone holding it sees it empty.
   */
  public void clear() {
    msTransportProvider = "";
    msHost = "";
    miPort = -1;
    mbUseHttp = false;
    msScript = "";
    msApp = "";
    msUid = "";
    msUpwd = "";
    mbUseProxy = false;
    msProxyHost = "";
    miProxyPort = -1;
    msProxyUid = null;
    msProxyPwd = null;
    mProxyAuthenticationRealm = null;
    mProxyType = null;
    mbProxyHTTP11 = true;
    msHttpUid = null;
    msHttpPwd = null;
    mbUseSecure = false;
    msFullUrl = null;
    mlMsgFlags = 0;
    clearOptionalParamters();
  }

  /**
   * Only the host is checked, so a port or provider without a host still counts as empty.
   */
  public boolean isEmpty() {
    return (msHost == null || msHost.length() == 0);
  }

  public void setUrl(UrlElement aUrl) {
    msTransportProvider = "";
    msHost = "";
    miPort = -1;
    mbUseHttp = false;
    mbUseSecure = false;
    if (aUrl == null) {
      return;
    }
    String url = aUrl.getUrlString();
    if (url == null) {
      return;
    }
      // These flags are set before any early return, so they hold even when the address can't be
      // parsed.
      mbUseHttp = "http".equalsIgnoreCase(aUrl.getProtocol());
      mbUseSecure = "true".equalsIgnoreCase(aUrl.getSecure());
    // service provider
    int p = url.indexOf(':');
    // Catches both a missing colon and a leading colon, leaving the provider empty.
    if (p <= 0) {
      return;
    }
    msTransportProvider = url.substring(0,p);
    url = url.substring(p+1);
    msFullUrl = url;
    if (url.toUpperCase().startsWith("HTTP://") || url.toUpperCase().startsWith("HTTPS://")) {
      mbUseHttp = true;
      URL ul;
      try {
        ul = new URL(url);
      } catch (Exception ex) {
        // A malformed URL leaves the provider and msFullUrl set, but the host stays "" and the
        // port -1.
        return;
      }
      msHost = ul.getHost();
      miPort = ul.getPort();
      if (miPort <= 0) {
        if (mbUseSecure) {
          miPort = 443;
        } else {
          miPort = 80;
        }
      }
      String uFile = ul.getFile();
      // getFile includes any query, so "/a/app?x=1" gives app "app?x=1".
      if (uFile != null && uFile.trim().length() != 0) {
        int idx = uFile.lastIndexOf("/");
        if (idx == -1) {
          return;
        }
        msScript = uFile.substring(0,idx);
        msApp = uFile.substring(idx+1);
      }
    } else {
      //host:port
      int idx = url.indexOf(":");
      if (idx == -1) {
        return;
      }
      mbUseHttp = false;
      msHost = url.substring(0,idx);
      // A non-numeric port is ignored, and miPort stays -1.
      try {
        String num = url.substring(idx+1);
        miPort = Integer.parseInt(num);
      } catch (Exception ex2) {
      }
    }

    Hashtable ht = aUrl.getParams();
    if (ht != null) {
      // The clone keeps later changes to the element's table from reaching this object.
      mOptionalParams = (Hashtable) ht.clone();
    } else {
      clearOptionalParamters();
    }
  }

  /**
   * Returns the live table, not a copy.
   */
  public Hashtable getOptionalParamters() {
    return mOptionalParams;
  }

  public void clearOptionalParamters() {
    mOptionalParams.clear();
  }

  public void setOptionalParameter(String aName, String aValue) {
    mOptionalParams.put(aName,aValue);
  }

  public String getOptionalParameter(String aName, String aDefault) {
    // A non-String value stored through the public field would throw ClassCastException here.
    String ret = (String) mOptionalParams.get(aName);
    if (ret == null) {
      ret = aDefault;
    }
    return ret;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("ConParams");
    sb.append("{mbProxyHTTP11=").append(mbProxyHTTP11);
    sb.append(", msName='").append(msName).append('\'');
    sb.append(", msTransportProvider='").append(msTransportProvider).append('\'');
    sb.append(", msHost='").append(msHost).append('\'');
    sb.append(", miPort=").append(miPort);
    sb.append(", mbUseHttp=").append(mbUseHttp);
    sb.append(", msScript='").append(msScript).append('\'');
    sb.append(", msApp='").append(msApp).append('\'');
    sb.append(", msUid='").append(msUid).append('\'');
    sb.append(", msUpwd='").append(msUpwd).append('\'');
    sb.append(", mbUseProxy=").append(mbUseProxy);
    sb.append(", msProxyHost='").append(msProxyHost).append('\'');
    sb.append(", miProxyPort=").append(miProxyPort);
    sb.append(", msProxyUid='").append(msProxyUid).append('\'');
    sb.append(", msProxyPwd='").append(msProxyPwd).append('\'');
    sb.append(", mProxyAuthenticationRealm='").append(mProxyAuthenticationRealm).append('\'');
    sb.append(", mProxyType='").append(mProxyType).append('\'');
    sb.append(", msHttpUid='").append(msHttpUid).append('\'');
    sb.append(", msHttpPwd='").append(msHttpPwd).append('\'');
    sb.append(", mbUseSecure=").append(mbUseSecure);
    sb.append(", msFullUrl='").append(msFullUrl).append('\'');
    sb.append(", mlMsgFlags=").append(mlMsgFlags);
    sb.append(", mOptionalParams=").append(mOptionalParams);
    sb.append('}');
    return sb.toString();
  }

  public String msName;
  public String msTransportProvider;
  public String msHost;
  public int miPort;
  public boolean mbUseHttp;
  public String msScript;
  public String msApp;
  public String msUid;
  public String msUpwd;

  public boolean mbUseProxy;
  public String msProxyHost;
  public int miProxyPort;
  public String msProxyUid;
  public String msProxyPwd;
  public String mProxyAuthenticationRealm;
  public String mProxyType;
  public boolean mbProxyHTTP11 = true;

  public String msHttpUid;
  public String msHttpPwd;

  public boolean mbUseSecure;
  public String msFullUrl;
  public long mlMsgFlags;
  /**
   * Field initializers run before the constructor body, so clear() can empty this table without
   * meeting null.
   */
  public Hashtable mOptionalParams = new Hashtable();
}
