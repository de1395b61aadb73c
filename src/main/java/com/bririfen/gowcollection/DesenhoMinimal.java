package com.bririfen.gowcollection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Visual "Minimalista": discos chapados escuros com contorno fino claro e marcas
 * brancas; apertado, o disco clareia e o contorno fica branco. Mesmo contrato de
 * Desenho: bitmap quadrado de lado 2·(r + folga(r)) com o controle no centro.
 */
final class DesenhoMinimal {

    // preenchimento e contorno, solto e aceso
    private static final int FUNDO = 0xB0141517, FUNDO_ACESO = 0xE0505359;
    private static final int LINHA = 0x8CFFFFFF, LINHA_ACESA = 0xFFFFFFFF;
    private static final int MARCA = 0xE6FFFFFF;

    private DesenhoMinimal() {}

    /** Contorno fino: claro solto, branco aceso. */
    private static Paint linha(float r, boolean aceso) {
        Paint p = Desenho.newPaint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(Math.max(1f, 0.045f * r));
        p.setColor(aceso ? LINHA_ACESA : LINHA);
        return p;
    }

    /** Disco chapado com contorno fino. */
    private static void disco(Canvas c, float cx, float cy, float r, boolean aceso) {
        Paint p = Desenho.newPaint();
        p.setColor(aceso ? FUNDO_ACESO : FUNDO);
        c.drawCircle(cx, cy, r, p);
        c.drawCircle(cx, cy, 0.975f * r, linha(r, aceso));
    }

    /**
     * Ícone em branco: a silhueta da imagem de Arte.icones, se carregada; senão o
     * traçado de Icones, preenchido ou em traço conforme Icones.traco.
     */
    private static void icone(Canvas c, int id, float cx, float cy, float e, boolean aceso) {
        Paint p = Desenho.newPaint();
        p.setColor(aceso ? 0xFFFFFFFF : MARCA);
        Bitmap img = (Arte.icones != null && id >= 0 && id < Arte.icones.length)
                ? Arte.icones[id] : null;
        if (img == null) {
            Desenho.estilo(p, Icones.traco(id), e * 0.14f);
            c.drawPath(Icones.de(id, cx, cy, e), p);
            return;
        }
        // a cópia só com alfa sai na cor da Paint
        float d = 2f * e / 0.80f;
        Bitmap alfa = img.extractAlpha();
        c.drawBitmap(alfa, null, new RectF(cx - d / 2, cy - d / 2, cx + d / 2, cy + d / 2), p);
        alfa.recycle();
    }

    /**
     * Botão de ação: disco, ícone branco e, opcionalmente, selo embaixo à direita.
     * A cor não é usada: o visual é monocromático.
     * @param selo null = sem selo.
     */
    static Bitmap acao(float r, int icone, int cor, String selo, boolean apertado) {
        float l = DesenhoAero.lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        disco(c, m, m, r, apertado);
        icone(c, icone, m, m, r * 0.55f, apertado);
        if (selo != null) DesenhoAero.selo(c, selo, m + r * 0.72f, m + r * 0.72f, r * 0.34f);
        return bm;
    }

    /** Botão pequeno: disco com o rótulo. */
    static Bitmap mini(float r, String rotulo, boolean apertado) {
        float l = DesenhoAero.lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        disco(c, m, m, r, apertado);
        if (rotulo != null) DesenhoAero.texto(c, rotulo, m, m, 0.8f * r, 1.5f * r, MARCA);
        return bm;
    }

    /**
     * Direcional em cruz chapada.
     * index<0: a cruz inteira com as quatro setas.
     * index 0..3 (cima, direita, baixo, esquerda): só esse braço, aceso.
     */
    static Bitmap direcional(float r, int index) {
        float l = DesenhoAero.lado(r), cx = l / 2, cy = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        Path cruz = DesenhoAero.cruz(cx, cy, r);
        if (index >= 0) {
            // 0 cima, 1 direita, 2 baixo, 3 esquerda: giro horário de 90 em 90 graus
            c.rotate(index * 90f, cx, cy);
            // só a parte da cruz além do quadrado central
            c.clipRect(cx - 0.36f * r, cy - r, cx + 0.36f * r, cy - 0.34f * r);
        }
        boolean aceso = index >= 0;
        Paint p = Desenho.newPaint();
        p.setColor(aceso ? FUNDO_ACESO : FUNDO);
        c.drawPath(cruz, p);
        c.drawPath(cruz, linha(r, aceso));
        // setas brancas nas pontas: as quatro na cruz inteira, só a do braço aceso
        Paint s = Desenho.newPaint();
        s.setColor(aceso ? 0xFFFFFFFF : MARCA);
        for (int i = 0; i < (aceso ? 1 : 4); i++) {
            c.save();
            c.rotate(i * 90f, cx, cy);
            c.drawPath(DesenhoAero.seta(cx, cy, r), s);
            c.restore();
        }
        return bm;
    }

    /** Base do analógico: disco translúcido, anel do curso da alavanca e o rótulo embaixo. */
    static Bitmap baseAnalogico(float r, String rotulo) {
        float l = DesenhoAero.lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        Paint p = Desenho.newPaint();
        p.setColor(0x80141517);
        c.drawCircle(m, m, r, p);
        c.drawCircle(m, m, 0.975f * r, linha(r, false));
        Paint anel = linha(r, false);
        anel.setStrokeWidth(Math.max(1f, 0.02f * r));
        anel.setColor(0x40FFFFFF);
        c.drawCircle(m, m, 0.62f * r, anel);
        if (rotulo != null) DesenhoAero.texto(c, Tr.t(rotulo), m, m + 0.81f * r, 0.15f * r, 0.8f * r, 0xA0FFFFFF);
        return bm;
    }

    /** Alavanca do analógico: disco com um anel interno; claro se apertado. */
    static Bitmap topoAnalogico(float r, boolean apertado) {
        float l = DesenhoAero.lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        disco(c, m, m, r, apertado);
        Paint anel = linha(r, apertado);
        anel.setAlpha(apertado ? 0xA0 : 0x50);
        c.drawCircle(m, m, 0.6f * r, anel);
        return bm;
    }

    /** Botão de menu: disco com uma Ω branca. */
    static Bitmap menu(float r, boolean apertado) {
        float l = DesenhoAero.lado(r), m = l / 2;
        Bitmap bm = Desenho.novo(l, l);
        Canvas c = new Canvas(bm);
        disco(c, m, m, r, apertado);
        DesenhoAero.texto(c, "\u03a9", m, m, 1.1f * r, 1.5f * r, apertado ? 0xFFFFFFFF : MARCA);
        return bm;
    }
}
