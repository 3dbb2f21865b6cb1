/*
 * Empty activity whose behaviour comes entirely from the inherited GameActivity.
 */
package com.RalmeRix.Rellena;

import org.velritor.lime.GameActivity;

public class MainActivity extends GameActivity
{
}
