/*
 * Empty class in the platform package that declares no members.
 */
package com.zensarel.game.common.platform;

public class PlatformStub
{
}
