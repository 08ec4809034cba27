package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

public final class R {
    public static final class array {
        public static final int Battery0=0x7f050044;
        public static final int Battery1=0x7f050045;
        public static final int Battery10=0x7f05004e;
        public static final int Battery2=0x7f050046;
        public static final int Battery3=0x7f050047;
        public static final int Battery4=0x7f050048;
        public static final int Battery5=0x7f050049;
        public static final int Battery6=0x7f05004a;
        public static final int Battery7=0x7f05004b;
        public static final int Battery8=0x7f05004c;
        public static final int Battery9=0x7f05004d;
        public static final int Camma=0x7f05004f;
        public static final int Compass=0x7f050051;
        public static final int CompassHari=0x7f050052;
        public static final int Coron=0x7f050055;
        public static final int CpuMCur1=0x7f050032;
        public static final int CpuMCur2=0x7f050033;
        public static final int CpuMHist0=0x7f050034;
        public static final int CpuMHist1=0x7f050035;
        public static final int CpuMHist10=0x7f05003e;
        public static final int CpuMHist2=0x7f050036;
        public static final int CpuMHist3=0x7f050037;
        public static final int CpuMHist4=0x7f050038;
        public static final int CpuMHist5=0x7f050039;
        public static final int CpuMHist6=0x7f05003a;
        public static final int CpuMHist7=0x7f05003b;
        public static final int CpuMHist8=0x7f05003c;
        public static final int CpuMHist9=0x7f05003d;
        public static final int Cursor=0x7f050053;
        public static final int Exclam=0x7f050054;
        public static final int FrmIcon=0x7f050031;
        public static final int MemBar01=0x7f050058;
        public static final int MemBar02=0x7f050059;
        public static final int MemBar03=0x7f05005a;
        public static final int MemBar04=0x7f05005b;
        public static final int MemBar05=0x7f05005c;
        public static final int MemBar06=0x7f05005d;
        public static final int MemBar07=0x7f05005e;
        public static final int MemBar08=0x7f05005f;
        public static final int MemBar09=0x7f050060;
        public static final int MemBar1=0x7f050042;
        public static final int MemBar10=0x7f050061;
        public static final int MemBar11=0x7f050062;
        public static final int MemBar12=0x7f050063;
        public static final int MemBar13=0x7f050064;
        public static final int MemBar14=0x7f050065;
        public static final int MemBar15=0x7f050066;
        public static final int MemBar16=0x7f050067;
        public static final int MemBar17=0x7f050068;
        public static final int MemBar18=0x7f050069;
        public static final int MemBar19=0x7f05006a;
        public static final int MemBar2=0x7f050043;
        public static final int MemBar20=0x7f05006b;
        public static final int Minus=0x7f050056;
        public static final int Phone=0x7f050057;
        public static final int TexAlphA=0x7f050015;
        public static final int TexAlphB=0x7f050016;
        public static final int TexAlphC=0x7f050017;
        public static final int TexAlphD=0x7f050018;
        public static final int TexAlphE=0x7f050019;
        public static final int TexAlphF=0x7f05001a;
        public static final int TexAlphG=0x7f05001b;
        public static final int TexAlphH=0x7f05001c;
        public static final int TexAlphI=0x7f05001d;
        public static final int TexAlphJ=0x7f05001e;
        public static final int TexAlphK=0x7f05001f;
        public static final int TexAlphL=0x7f050020;
        public static final int TexAlphM=0x7f050021;
        public static final int TexAlphN=0x7f050022;
        public static final int TexAlphO=0x7f050023;
        public static final int TexAlphP=0x7f050024;
        public static final int TexAlphQ=0x7f050025;
        public static final int TexAlphR=0x7f050026;
        public static final int TexAlphS=0x7f050027;
        public static final int TexAlphT=0x7f050028;
        public static final int TexAlphU=0x7f050029;
        public static final int TexAlphV=0x7f05002a;
        public static final int TexAlphW=0x7f05002b;
        public static final int TexAlphX=0x7f05002c;
        public static final int TexAlphY=0x7f05002d;
        public static final int TexAlphZ=0x7f05002e;
        public static final int TexCoron=0x7f05002f;
        public static final int TexNum00=0x7f05000b;
        public static final int TexNum01=0x7f05000c;
        public static final int TexNum02=0x7f05000d;
        public static final int TexNum03=0x7f05000e;
        public static final int TexNum04=0x7f05000f;
        public static final int TexNum05=0x7f050010;
        public static final int TexNum06=0x7f050011;
        public static final int TexNum07=0x7f050012;
        public static final int TexNum08=0x7f050013;
        public static final int TexNum09=0x7f050014;
        public static final int TexSepDate=0x7f050030;
        public static final int Texture01=0x7f050006;
        public static final int Texture02=0x7f050007;
        public static final int Texture03=0x7f050008;
        public static final int Texture04=0x7f050009;
        public static final int Texture05=0x7f05000a;
        public static final int TiltGrid=0x7f050050;
        public static final int TxtCamma=0x7f050040;
        public static final int TxtPersent=0x7f05003f;
        public static final int TxtTemp=0x7f050041;
        public static final int Vert00=0x7f050004;
        public static final int entries=0x7f050000;
        public static final int entries2=0x7f050002;
        public static final int index00=0x7f050005;
        public static final int values=0x7f050001;
        public static final int values2=0x7f050003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int thumbnail=0x7f020000;
    }
    public static final class raw {
        public static final int tech1=0x7f040000;
    }
    public static final class string {
        public static final int DT12Hour_summary=0x7f06000e;
        public static final int DT12Hour_title=0x7f06000d;
        public static final int DTShowSec_summary=0x7f060010;
        public static final int DTShowSec_title=0x7f06000f;
        public static final int GetEx_Version_summary=0x7f060015;
        public static final int GetEx_Version_title=0x7f060014;
        public static final int description=0x7f060016;
        public static final int intent_preference_summary=0x7f060013;
        public static final int intent_preference_title=0x7f060012;
        public static final int preference_key=0x7f060006;
        public static final int preference_key2=0x7f06000b;
        public static final int preference_title_Basic=0x7f060000;
        public static final int preference_title_DateTime=0x7f06000c;
        public static final int preference_title_WebSite=0x7f060011;
        public static final int seekbar_summary=0x7f060008;
        public static final int seekbar_title=0x7f060007;
        public static final int settings=0x7f060003;
        public static final int settings_summary=0x7f060005;
        public static final int settings_summary2=0x7f06000a;
        public static final int settings_title=0x7f060004;
        public static final int settings_title2=0x7f060009;
        public static final int wallpaper_name=0x7f060001;
        public static final int wallpaper_settings=0x7f060002;
    }
    public static final class xml {
        public static final int settings=0x7f030000;
        public static final int wallpaper=0x7f030001;
    }
}
