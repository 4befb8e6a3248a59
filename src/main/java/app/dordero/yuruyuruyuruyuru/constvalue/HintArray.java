/*
 * Holds hint texts in a public static array. Index 0 is a separate entry, indexes 1 to 7 match the
 * numbered comments, and "\n" splits a text into display lines.
 */
package app.dordero.yuruyuruyuruyuru.constvalue;

public class HintArray {
    public static String[] text = {
            "TIME",

            // 1
            "なに？ わからないことがある？\nガイドブックがあるだろう。この画面の右上だ。"
            ,

            // 2
            "ネット対戦であまり長考していると、サーバから\n切断されてしまうぞ。右上のタイマーが赤くなったら\nアウトと思っていい。誤差はあるがな。"
            ,

            // 3
            "ルールを守って楽しく遊ぶのだ。\n偉い人もそう言っているだろう。"
            ,

            // 4
            "端末の振動が邪魔臭いときは、\n設定画面でOFFにしてしまうのだ！"
            ,

            // 5
            "吾輩は黄色いマスコットほど丸くは無いが、\nゆるゆる遊びたい気持ちは変わらないのだ。"
            ,

            // 6
            "強いカード、弱いカード、そんなの人の勝手である。\nだがしかし、バランスを壊すカードには制裁だ！\n作者くんに言いつけるがいい！"
            ,

            // 7
            "新たなカードを手に入れたいならば、\nショップへ足を運んでみるのだ。"
    };

}
