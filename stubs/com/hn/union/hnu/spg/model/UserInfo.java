// Stand-in for the HN union sign-in SDK (not the real SDK): the user handed to a login listener.
package com.hn.union.hnu.spg.model;

public class UserInfo {
}
