package com.bririfen.gowcollection;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Visual "Cristal": discos de vidro tingidos pela cor do controle, com aro claro e
 * brilho em cima. Mesmo contrato de Desenho: bitmap quadrado de lado 2·(r + folga(r))
 * com o controle no centro.
 */
final class DesenhoAero {

    /** Fonte sem serifa do sistema (legendas, botões e menu dos visuais cristal e minimal). */
    static final Typeface SISTEMA = Typeface.create("sans-serif", Typeface.NORMAL);

    // vidro azulado dos controles sem cor própria (direcional, analógico, menu)
    private static final int GELO = 0xFF5CD0FF;
    private static final Typeface NEGRITO = Typeface.create(SISTEMA, Typeface.BOLD);

    private DesenhoAero() {}

    /** Lado do bitmap para o raio r. */
    static float lado(float r) {
        return 2f * (r + Desenho.folga(r));
    }

    /**
     * Disco de vidro: sombra, halo da cor (só aceso), corpo translúcido tingido,
     * reflexo claro embaixo, aro claro e brilho oval em cima.
     */
    private static void vidro(Canvas c, float cx, float cy, float r, int cor, boolean aceso) {
        Paint sh = Desenho.newPaint();
        sh.setColor(0x70000000);
        sh.setMaskFilter(new BlurMaskFilter(0.15f * r, BlurMaskFilter.Blur.NORMAL));
        c.drawCircle(cx, cy + 0.06f * r, r, sh);

        if (aceso) {
            Paint halo = Desenho.newPaint();
            halo.setShader(new RadialGradient(cx, cy, 1.45f * r,
                    Desenho.alfa(cor, 160), Desenho.alfa(cor, 0), Shader.TileMode.CLAMP));
            c.drawCircle(cx, cy, 1.45f * r, halo);
        }

        // corpo: mais claro e mais opaco quando aceso
        Paint corpo = Desenho.newPaint();
        corpo.setShader(new RadialGradient(cx, cy - 0.3f * r, 1.3f * r, new int[] {
                Desenho.alfa(Desenho.clarear(cor, aceso ? 0.45f : 0.15f), aceso ? 0xD0 : 0x80),
                Desenho.alfa(aceso ? cor : Desenho.escurecer(cor, 0.35f), aceso ? 0xD8 : 0x98),
                Desenho.alfa(Desenho.escurecer(cor, aceso ? 0.4f : 0.7f), 0xD0) },
                new float[] { 0f, 0.55f, 1f }, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r, corpo);

        // luz refratada junto à borda de baixo
        Paint fundo = Desenho.newPaint();
        fundo.setShader(new RadialGradient(cx, cy + 0.7f * r, 0.6f * r,
                Desenho.alfa(Desenho.clarear(cor, 0.5f), aceso ? 0x90 : 0x50), 0x00FFFFFF,
                Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r, fundo);

        // aro claro, mais forte em cima
        Paint aro = Desenho.newPaint();
        aro.setStyle(Paint.Style.STROKE);
        aro.setStrokeWidth(0.05f * r);
        aro.setShader(new LinearGradient(cx, cy - r, cx, cy + r,
                aceso ? 0xF0FFFFFF : 0xB0FFFFFF,
                Desenho.alfa(Desenho.clarear(cor, 0.4f), aceso ? 0xB0 : 0x60), Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, 0.975f * r, aro);

        // brilho oval na metade de cima
        Paint brilho = Desenho.newPaint();
        brilho.setShader(new LinearGradient(cx, cy - 0.9f * r, cx, cy - 0.1f * r,
                aceso ? 0xB0FFFFFF : 0x80FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        c.drawOval(new RectF(cx - 0.66f * r, cy - 0.9f * r, cx + 0.66f * r, cy - 0.1f * r), brilho);
    }

    /** Texto centrado em (cx, cy), reduzido para caber em largura max. */
    static void texto(Canvas c, String s, float cx, float cy, float tam, float max, int cor) {
        Paint p = Desenho.newPaint();
        p.setTypeface(NEGRITO);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(tam);
        float w = p.measureText(s);
        if (w > max) p.setTextSize(tam * max / w);
        p.setColor(cor);
        p.setShadowLayer(0.08f * tam, 0, 0.04f * tam, 0x90000000);
        Paint.FontMetrics fm = p.getFontMetrics();
        c.drawText(s, cx, cy - (fm.ascent + fm.descent) / 2f, p);
    }

    /** Selo de Desenho com o filete dourado trocado por um aro claro. */
    static void selo(Canvas c, String s, float cx, float cy, float r) {
        Desenho.selo(c, s, cx, cy, r);
        Paint p = Desenho.newPaint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(0.18f * r);
        p.setColor(0xFF0C0D10);
        c.drawCircle(cx, cy, 0.93f * r, p);
        p.setStrokeWidth(0.09f * r);
        p.setColor(0xD0FFFFFF);
        c.drawCircle(cx, cy, 0.96f * r, p);
    }

    /**
     * Botão de ação: vidro da cor do botão, ícone e, opcionalmente, selo embaixo à direita.
     * @param selo null = sem selo.
     */
    static Bitmap acao(float r, int icone, int cor, String selo, boolean apertado) {
        float l = lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        vidro(c, m, m, r, cor, apertado);
        Desenho.icone(c, icone, m, m, r * 0.58f, cor, apertado);
        if (selo != null) selo(c, selo, m + r * 0.72f, m + r * 0.72f, r * 0.34f);
        return bm;
    }

    /** Botão pequeno: vidro cinza com o rótulo. */
    static Bitmap mini(float r, String rotulo, boolean apertado) {
        float l = lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        vidro(c, m, m, r, Desenho.CINZA, apertado);
        if (rotulo != null) texto(c, rotulo, m, m, 0.8f * r, 1.5f * r, 0xFFF7FAFF);
        return bm;
    }

    /** Cruz do direcional: dois retângulos arredondados unidos, braços até 0.98·r. */
    static Path cruz(float cx, float cy, float r) {
        float w = 0.34f * r, a = 0.98f * r, k = 0.16f * r;
        Path v = new Path(), h = new Path();
        v.addRoundRect(new RectF(cx - w, cy - a, cx + w, cy + a), k, k, Path.Direction.CW);
        h.addRoundRect(new RectF(cx - a, cy - w, cx + a, cy + w), k, k, Path.Direction.CW);
        v.op(h, Path.Op.UNION);
        return v;
    }

    /** Seta branca na ponta do braço de cima. */
    static Path seta(float cx, float cy, float r) {
        Path s = new Path();
        s.moveTo(cx, cy - 0.84f * r);
        s.lineTo(cx + 0.15f * r, cy - 0.62f * r);
        s.lineTo(cx - 0.15f * r, cy - 0.62f * r);
        s.close();
        return s;
    }

    /**
     * Direcional em cruz de vidro.
     * index<0: a cruz inteira com as quatro setas.
     * index 0..3 (cima, direita, baixo, esquerda): só esse braço, aceso.
     */
    static Bitmap direcional(float r, int index) {
        float l = lado(r), cx = l / 2, cy = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        Path cruz = cruz(cx, cy, r);
        Paint p = Desenho.newPaint();
        if (index < 0) {
            Desenho.sombra(c, cruz, r);
            p.setShader(new RadialGradient(cx, cy - 0.3f * r, 1.3f * r,
                    Desenho.alfa(Desenho.escurecer(GELO, 0.45f), 0x98),
                    Desenho.alfa(Desenho.escurecer(GELO, 0.8f), 0xC8), Shader.TileMode.CLAMP));
            c.drawPath(cruz, p);
            // brilho em cima, recortado pela cruz
            c.save();
            c.clipPath(cruz);
            Paint b = Desenho.newPaint();
            b.setShader(new LinearGradient(cx, cy - r, cx, cy, 0x60FFFFFF, 0x00FFFFFF,
                    Shader.TileMode.CLAMP));
            c.drawRect(cx - r, cy - r, cx + r, cy, b);
            c.restore();
        } else {
            // 0 cima, 1 direita, 2 baixo, 3 esquerda: giro horário de 90 em 90 graus
            c.rotate(index * 90f, cx, cy);
            Paint halo = Desenho.newPaint();
            halo.setShader(new RadialGradient(cx, cy - 0.64f * r, 0.7f * r,
                    Desenho.alfa(GELO, 150), Desenho.alfa(GELO, 0), Shader.TileMode.CLAMP));
            c.drawCircle(cx, cy - 0.64f * r, 0.7f * r, halo);
            // só a parte da cruz além do quadrado central
            c.clipRect(cx - 0.36f * r, cy - r, cx + 0.36f * r, cy - 0.34f * r);
            p.setShader(new LinearGradient(cx, cy - r, cx, cy - 0.34f * r,
                    Desenho.alfa(Desenho.clarear(GELO, 0.5f), 0xE0), Desenho.alfa(GELO, 0xC0),
                    Shader.TileMode.CLAMP));
            c.drawPath(cruz, p);
        }
        // aro claro
        Paint aro = Desenho.newPaint();
        aro.setStyle(Paint.Style.STROKE);
        aro.setStrokeWidth(0.04f * r);
        aro.setColor(index < 0 ? 0x99FFFFFF : 0xF0FFFFFF);
        c.drawPath(cruz, aro);
        // setas: as quatro na cruz inteira, só a do braço aceso
        Paint s = Desenho.newPaint();
        s.setColor(index < 0 ? 0xB0FFFFFF : 0xFFFFFFFF);
        for (int i = 0; i < (index < 0 ? 4 : 1); i++) {
            c.save();
            c.rotate(i * 90f, cx, cy);
            c.drawPath(seta(cx, cy, r), s);
            c.restore();
        }
        return bm;
    }

    /** Base do analógico: vidro azulado, anel do curso da alavanca e o rótulo embaixo. */
    static Bitmap baseAnalogico(float r, String rotulo) {
        float l = lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        vidro(c, m, m, r, GELO, false);
        Paint anel = Desenho.newPaint();
        anel.setStyle(Paint.Style.STROKE);
        anel.setStrokeWidth(0.025f * r);
        anel.setColor(0x55FFFFFF);
        c.drawCircle(m, m, 0.62f * r, anel);
        if (rotulo != null) texto(c, Tr.t(rotulo), m, m + 0.81f * r, 0.15f * r, 0.8f * r, 0xC0FFFFFF);
        return bm;
    }

    /** Alavanca do analógico: esfera de vidro com um anel côncavo; acesa se apertada. */
    static Bitmap topoAnalogico(float r, boolean apertado) {
        float l = lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        vidro(c, m, m, r, GELO, apertado);
        Paint anel = Desenho.newPaint();
        anel.setStyle(Paint.Style.STROKE);
        anel.setStrokeWidth(0.05f * r);
        anel.setColor(apertado ? 0x90FFFFFF : 0x50FFFFFF);
        c.drawCircle(m, m, 0.6f * r, anel);
        return bm;
    }

    /** Botão de menu: vidro azulado com uma Ω branca, que brilha se apertado. */
    static Bitmap menu(float r, boolean apertado) {
        float l = lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        vidro(c, m, m, r, GELO, apertado);
        Paint p = Desenho.newPaint();
        p.setTypeface(NEGRITO);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(1.1f * r);
        p.setColor(0xFFF7FAFF);
        p.setShadowLayer(apertado ? 0.25f * r : 0.06f * r, 0, 0, apertado ? GELO : 0xA0000000);
        Paint.FontMetrics fm = p.getFontMetrics();
        c.drawText("\u03a9", m, m - (fm.ascent + fm.descent) / 2f, p);
        return bm;
    }
}
