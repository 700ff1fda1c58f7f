/*
 * Three states: right, left or stuck.
 */
package com.dorvaria.pt;

public enum Direction
{
	RIGHT, LEFT, STUCK;
}
