/*
 * Engine key actions whose ordinals VietIme uses as integer codes, so reordering the constants
 * changes those codes.
 */
package com.quadeno.labankey;

public enum VietIme$VietKey {
    vneRoofAll,
    vneRoof_a,
    vneRoof_e,
    vneRoof_o,
    vneHookAll,
    vneHook_uo,
    vneHook_u,
    vneHook_o,
    vneBowl,
    vneDd,
    vneTone0,
    vneTone1,
    vneTone2,
    vneTone3,
    vneTone4,
    vneTone5,
    vne_telex_w,
    vneMapChar,
    vneEscChar,
    vneNormal,
    vneCount
}
