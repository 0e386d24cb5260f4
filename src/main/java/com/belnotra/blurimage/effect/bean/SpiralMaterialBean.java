/*
 * Plain beans nested the way the JSON nests: the root holds a list of tabs, each tab holds a name
 * and a list of conf entries, and each entry holds a sort number and one material. Nothing is
 * validated or defaulted, so any list or object is null when its key was absent. Both the field
 * names and the accessor names carry the JSON keys, underscores included, so renaming either side
 * can stop a key from binding.
 */
package com.belnotra.blurimage.effect.bean;

import java.util.List;

/**
 * The spiral material list, parsed with fastjson (through the setters) and stored with Gson:
 * {"data":[{"name":tab,"conf":[{"sort_num":n,"material":{"name":..,"icon":url,"data_zip":url}}]}]}.
 * A material's zip holds name_back.png and name_front.png.
 */
public class SpiralMaterialBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private List<ConfBean> conf;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ConfBean> getConf() {
            return conf;
        }

        public void setConf(List<ConfBean> conf) {
            this.conf = conf;
        }

        public static class ConfBean {
            /**
             * Stays 0 when an entry has no sort_num key.
             */
            private int sort_num;
            private MaterialBean material;

            public int getSort_num() {
                return sort_num;
            }

            public void setSort_num(int sort_num) {
                this.sort_num = sort_num;
            }

            public MaterialBean getMaterial() {
                return material;
            }

            public void setMaterial(MaterialBean material) {
                this.material = material;
            }

            public static class MaterialBean {
                private String name;
                private String icon;
                /**
                 * These beans hold only the URL strings; they fetch nothing.
                 */
                private String data_zip;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getData_zip() {
                    return data_zip;
                }

                public void setData_zip(String data_zip) {
                    this.data_zip = data_zip;
                }
            }
        }
    }
}
