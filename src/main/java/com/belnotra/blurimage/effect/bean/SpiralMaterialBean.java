package com.belnotra.blurimage.effect.bean;

import java.util.List;

/**
 * The spiral material list, parsed with Gson:
 * {"data":[{"name":tab,"conf":[{"material":{"name":..,"icon":url,"data_zip":url}}]}]}.
 * A material's zip holds name_back.png and name_front.png.
 */
public class SpiralMaterialBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ConfBean> conf;

        public String getName() {
            return name;
        }

        public List<ConfBean> getConf() {
            return conf;
        }

        public static class ConfBean {
            private MaterialBean material;

            public MaterialBean getMaterial() {
                return material;
            }

            public static class MaterialBean {
                private String name;
                private String icon;
                private String data_zip;

                public String getName() {
                    return name;
                }

                public String getIcon() {
                    return icon;
                }

                public String getData_zip() {
                    return data_zip;
                }
            }
        }
    }
}
