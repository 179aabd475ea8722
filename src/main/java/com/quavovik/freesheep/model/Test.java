/*
 * Builds fixed sample data: image URL lists, place names, product lists and a full product with
 * feedback. imgs slices a list of ten fixed URLs. products fills simple list items, and product
 * fills one detail record with two feedback entries.
 */
package com.quavovik.freesheep.model;

import com.quavovik.freesheep.model.entity.Feedback;
import com.quavovik.freesheep.model.entity.Product;
import com.quavovik.freesheep.model.entity.User;

import java.util.ArrayList;

public class Test {

    /**
     * Single image reused as every product thumbnail and every user avatar.
     */
    public static String pic = "http://attachments.gfan.com/forum/attachments2/day_110927/11092712085b31ddef61bb0472.jpg";

    public static ArrayList<String> imgs(int count) {
        return imgs(0,count);
    }
    /**
     * Returns the URLs at positions start through start+count-1, with the end capped at 10. For
     * example, imgs(5,3) gives indices 5, 6 and 7, and imgs(8,5) gives only 8 and 9.
     */
    public static ArrayList<String> imgs(int start, int count) {
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add("http://pic44.nipic.com/20140723/19247279_160039433001_2.jpg");
        imgs.add("http://imgstore.cdn.sogou.com/app/a/100540002/492158.jpg");
        imgs.add("http://1079638729.rsc.cdn77.org/pic/v2/gallery/preview/cvety-rasteniya-rozy-35998.jpg");
        imgs.add("http://imgstore.cdn.sogou.com/app/a/100540002/709388.jpg");
        imgs.add("http://b.zol-img.com.cn/desk/bizhi/image/1/960x600/1354845531796.jpg");
        imgs.add("http://pic1.win4000.com/wallpaper/d/57c3d762d8a89.jpg");
        imgs.add("http://a.ikafan.com/attachment/forum/201303/01/065336hp0gc9yemygpfcc0.jpg");
        imgs.add("http://img1.imgtn.bdimg.com/it/u=367401668,2653721368&fm=214&gp=0.jpg");
        imgs.add("http://www.th7.cn/d/file/p/2013/03/09/1dc921af6f1741e53f89ea258885c0d9.jpg");
        imgs.add("http://imgs.bzw315.com/UploadFiles/image/2016/3/11/201603111548083347.png");
        ArrayList<String> result = new ArrayList<String>();
        int end = start + count < 10?start + count:10;
        for (int i = start; i < end; i++) {
            result.add(imgs.get(i));
        }
        return result;
    }

    /**
     * Returns a new list of 20 place names on every call; products picks from it by index.
     */
    public static ArrayList<String> location() {
        ArrayList<String> location = new ArrayList<String>();
        location.add("格鲁吉亚");
        location.add("克罗地亚");
        location.add("印度尼西亚");
        location.add("阿尔巴尼亚");
        location.add("马来西亚");
        location.add("利比亚");
        location.add("利比里亚");
        location.add("巴布亚新几内亚");
        location.add("斯洛文尼亚");
        location.add("尼日利亚");
        location.add("叙利亚");
        location.add("保加利亚");
        location.add("澳大利亚");
        location.add("拉脱维亚");
        location.add("赤道几内亚");
        location.add("赞比亚");
        location.add("埃塞俄比亚");
        location.add("纳米比亚");
        location.add("塞尔维亚");
        location.add("玻利维亚");
        return location;
    }

    /**
     * Pads each id to four digits from its 1-based number, so i=0 gives "0001", i=41 gives "0042"
     * and i=999 gives "1000". The origin cycles through the 20 place names with i % 20. Price,
     * shipping and sales are the same for every item.
     */
    public static ArrayList<Product> products(int count) {
        ArrayList<Product> products = new ArrayList<Product>();
        for (int i=0;i<count;i++) {
            Product p = new Product();
            if (i<9) {
                p.setId("000" + (i + 1));
            } else if (i<99) {
                p.setId("00" + (i+1));
            } else if (i<999) {
                p.setId("0" + (i+1));
            } else {
                p.setId(""+(i+1));
            }
            p.setTitle((i+1) + "号产品");
            p.setFrom(location().get(i % 20));
            p.setPriceExpress(0);
            p.setPrice(990);
            p.setSales(142857);
            ArrayList<String> images = new ArrayList<String>();
            images.add(pic);
            p.setImages(images);
            products.add(p);
        }
        return products;
    }

    /**
     * The detail record gets the first five images. Its feedbacks use images 0 to 2 and 5 to 7, so
     * the two sets do not overlap. The feedback count of 1024 is set on its own and does not match
     * the two entries in the list.
     */
    public static Product product(String id) {
        Product product = new Product();
            product.setId(id);
            product.setTitle("测试产品"+id+"有一个特别长特别长特别长特别长特别长特别长特别长标题");
            product.setSubtitle("测试产品Subtitle");
            product.setImages(imgs(5));
            product.setPriceOriginal(9900);
            product.setPrice(990);
            product.setPriceExpress(0);
            product.setSales(1024);

            User user1 = new User();
            user1.setId("1001");
            user1.setAvatar(pic);
            user1.setUsername("用户1");
            Feedback feedback1 = new Feedback();
            feedback1.setId("3001");
            feedback1.setMessage("这是我吃过最大的羊排");
            feedback1.setSaw(88);
            feedback1.setUser(user1);
            feedback1.setImgs(imgs(3));

            User user2 = new User();
            user2.setId("1002");
            user2.setAvatar(pic);
            user2.setUsername("用户2");
            Feedback feedback2 = new Feedback();
            feedback2.setId("3002");
            feedback2.setMessage("这是我吃过最大的羊排");
            feedback2.setSaw(88);
            feedback2.setUser(user2);
            feedback2.setImgs(imgs(5,3));

            ArrayList<Feedback> feedbacks = new ArrayList<Feedback>();
            feedbacks.add(feedback1);
            feedbacks.add(feedback2);
            product.setFeedbacks(feedbacks);
            product.setFeedbackCount(1024);

            product.setUrlInto("http://daily.zhihu.com/story/4656787");
        return product;
    }
}
