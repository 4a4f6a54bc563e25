/*
 * Describes the home screen as a list of sections, each a Type paired with rows of three strings
 * whose meaning depends on the section. getMock builds one section per Type, in the enum's
 * declared order, filling each from the matching Content mock method. Both levels expose setters,
 * so sections and rows can be changed after creation.
 */
package br.com.calvaria.model;

import br.com.calvaria.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeContent {

    private Type type;
    private List<Content> content;

    public HomeContent(Type type, List<Content> content) {
        this.type = type;
        this.content = content;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    /**
     * Section kinds; getMock uses each of the five exactly once.
     */
    public enum Type {
        SCHEDULE,
        FREQUENCY,
        EVENT,
        SCORES,
        PAYMENT
    }

    public static List<HomeContent> getMock() {
        ArrayList<HomeContent> response = new ArrayList<HomeContent>();

        response.add(new HomeContent(Type.SCHEDULE, Content.getMock1()));
        response.add(new HomeContent(Type.FREQUENCY, Content.getMock2()));
        response.add(new HomeContent(Type.EVENT, Content.getMock3()));
        response.add(new HomeContent(Type.SCORES, Content.getMock4()));
        response.add(new HomeContent(Type.PAYMENT, Content.getMock5()));

        return response;
    }

    /**
     * A generic three-column row. The columns carry no type of their own, so callers must know
     * what each Type puts in them.
     */
    public static class Content {
        private String content1;
        private String content2;
        private String content3;

        /**
         * Package-private, so only code in br.com.calvaria.model can build rows directly.
         */
        Content(String content1, String content2, String content3) {
            this.content1 = content1;
            this.content2 = content2;
            this.content3 = content3;
        }

        public String getContent1() {
            return content1;
        }

        public void setContent1(String content1) {
            this.content1 = content1;
        }

        public String getContent2() {
            return content2;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }

        public String getContent3() {
            return content3;
        }

        public void setContent3(String content3) {
            this.content3 = content3;
        }

        /**
         * Schedule row: a time, then a subject, with the third column empty.
         */
        public static List<Content> getMock1() {
            ArrayList<Content> response = new ArrayList<Content>();
            response.add(new Content("10h40", "Matemática", ""));
            return response;
        }

        /**
         * Frequency row: a time, then an entry status.
         */
        public static List<Content> getMock2() {
            ArrayList<Content> response = new ArrayList<Content>();
            response.add(new Content("06h57", "Entrou", ""));
            return response;
        }

        /**
         * Event rows: a day/month date, then a title.
         */
        public static List<Content> getMock3() {
            ArrayList<Content> response = new ArrayList<Content>();
            response.add(new Content("19/03", "Prova matemática", ""));
            response.add(new Content("23/03", "Disponibilização das notas finais", ""));
            return response;
        }

        /**
         * Score rows: the grade text first, then the subject.
         */
        public static List<Content> getMock4() {
            ArrayList<Content> response = new ArrayList<Content>();
            response.add(new Content("8,95", "Português", ""));
            response.add(new Content("6,90", "Matemática", ""));
            response.add(new Content("9,75", "Geografia", ""));
            return response;
        }

        /**
         * Payment rows are the only ones that use the third column, which holds money text from
         * TextUtils.getMoneyFormatted for each amount, such as 1647.21f.
         */
        public static List<Content> getMock5() {
            ArrayList<Content> response = new ArrayList<Content>();
            response.add(new Content("06/07", "Em aberto", TextUtils.getMoneyFormatted(1647.21f)));
            response.add(new Content("06/06", "Pago", TextUtils.getMoneyFormatted(513.72f)));
            return response;
        }

    }

}
