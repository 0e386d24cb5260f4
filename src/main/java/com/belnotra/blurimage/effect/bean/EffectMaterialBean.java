package com.belnotra.blurimage.effect.bean;

/**
 * The drip and double-exposure material list, in the same JSON as the spiral list:
 * {"data":[{"name":"Drip"|"DoubleExposure","conf":[{"sort_num":n,"material":{"name":..,"icon":url,"data_zip":url}}]}]}.
 * A material's zip holds name_back.png and name_front.png.
 */
public class EffectMaterialBean extends SpiralMaterialBean {
}
